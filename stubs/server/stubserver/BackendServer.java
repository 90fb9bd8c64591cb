// Stand-in for the Cub app's backend, which can't be had: a plain JDK HTTP server on 127.0.0.1 that
// answers every call the app makes from in-memory state loaded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long HOUR = 3600_000L;
    private static final String[] MESSAGE_TYPES = {"ORDER_NOTICE", "SYSTEM_NOTICE", "ACTIVITY", "ANNOUNCEMENT"};
    private static final List<String> URL_KEYS = Arrays.asList("image", "link", "linkUrl", "coverImageUrl", "headImgUrl", "apkUrl", "shopCouponsProductImg");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    private interface Call {
        Object run(Req r) throws Fail;
    }

    private static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static class User {
        JsonObject info;
        String password;
        boolean wxNotice;
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
    }

    private static class Wx {
        final long id;
        User user;

        Wx(long id) {
            this.id = id;
        }
    }

    private static class Sms {
        final String code;
        final long sentAt = System.currentTimeMillis();
        boolean used;

        Sms(String code) {
            this.code = code;
        }
    }

    private static class Token {
        final User user;
        final long until;

        Token(User user, long until) {
            this.user = user;
            this.until = until;
        }
    }

    private final HttpServer server;
    private final JsonObject seed;
    private final Map<String, Call> routes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Wx> wxByCode = new HashMap<>();
    private final Map<Long, Wx> wxById = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, List<Long>> smsLog = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Random random = new Random();
    private long nextUserId = 10000, nextWxId = 20001, nextOrderId = 5001, nextMessageId = 9001;

    private BackendServer(int port) throws IOException {
        // All state lives in this object's maps and is rebuilt from seed.json on each start, so
        // registrations, logins and order changes are lost when the process stops.
        seed = GSON.fromJson(new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            nextUserId = Math.max(nextUserId, u.getAsJsonObject("info").get("id").getAsLong());
            User user = addUser(u.getAsJsonObject("info"));
            user.password = u.has("password") ? u.get("password").getAsString() : null;
        }
        for (JsonElement e : seed.getAsJsonArray("wxUsers")) {
            wx(e.getAsJsonObject().get("code").getAsString()).user = users.get(e.getAsJsonObject().get("mobile").getAsString());
        }
        routes();
        // Bound to the loopback address, so only clients on the same machine can reach it.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port());
    }

    private void routes() {
        routes.put("/api/checkToken", r -> {
            Token t = tokens.get(r.q("AUTHORIZATION"));
            return obj("status", t != null && t.until >= System.currentTimeMillis());
        });
        routes.put("/api/customer/openRegister", r -> obj("status", cfg("registerOpen").getAsBoolean(), "falseMsg", ""));
        routes.put("/api/customer/openPasswordLogin", r -> obj("status", cfg("passwordLoginOpen").getAsBoolean(), "falseMsg", ""));
        routes.put("/api/version/isForce", r -> obj("status", r.n("versionCode") < cfg("minSupportedVersionCode").getAsLong()));
        routes.put("/api/version/getVersionInfo", r -> abs(r, seed.getAsJsonObject("version")));
        routes.put("/api/activity/indexShowMsg", r -> obj("msgList", seed.get("promotions")));
        routes.put("/api/layout/findIndexBannerList", r -> obj("layoutBanners", absAll(r, seed.getAsJsonArray("banners"))));
        routes.put("/api/layout/findHeadlineList", r -> obj("layoutBanners", absAll(r, seed.getAsJsonArray("headlines"))));
        routes.put("/api/customer/mobileHaveBeenUsed", r -> obj("status", users.containsKey(r.q("mobile")), "falseMsg", ""));
        routes.put("/api/customer/sendSmsCode", this::sendSms);
        routes.put("/api/customer/register", r -> {
            String m = r.q("mobile");
            if (!cfg("registerOpen").getAsBoolean()) return obj("status", false, "falseMsg", "暂未开放注册");
            if (users.containsKey(m)) throw new Fail(101001, "手机号已存在");
            useCode(m, "REGISTER", r.q("smsCode"));
            newUser(m);
            return obj("status", true, "falseMsg", "");
        });
        routes.put("/api/customer/login", r -> {
            User u = users.get(r.q("mobile"));
            if (u == null) throw new Fail(101005, "用户未注册");
            if (u.password == null || !u.password.equals(r.form.get("password"))) throw new Fail(101006, "密码错误");
            return login(r, u);
        });
        routes.put("/api/customer/loginBySmsCode", r -> {
            User u = users.get(r.q("mobile"));
            if (u == null) throw new Fail(101005, "用户未注册");
            useCode(r.q("mobile"), "DYNAMIC_LOGIN", r.q("smsCode"));
            return login(r, u);
        });
        routes.put("/api/logout", r -> {
            r.user();
            tokens.remove(r.token());
            r.ex.getResponseHeaders().add("Set-Cookie", "AUTHORIZATION=; Path=/; Max-Age=0");
            return obj("status", true);
        });
        routes.put("/api/customer/getWxUserInfo", r -> {
            String code = r.q("code");
            if (code.isEmpty()) throw new Fail(500, "微信授权码无效");
            Wx w = wx(code);
            // No WeChat service is asked: any non-empty code is accepted and mapped to a made-up
            // user whose openId is wx_ plus the code.
            return obj("id", w.id, "openId", "wx_" + code, "nickName", "微信用户" + w.id, "headImgUrl", r.base() + "/static/wx.png");
        });
        routes.put("/api/customer/wxIsBindMobile", r -> obj("status", wxUser(r).user != null, "falseMsg", ""));
        routes.put("/api/customer/wxBindMobile", r -> {
            Wx w = wxUser(r);
            String m = r.q("mobile");
            if (w.user != null) throw new Fail(101002, "该微信已绑定手机号");
            if (users.containsKey(m)) throw new Fail(101001, "手机号已存在");
            useCode(m, "BIND_MOBILE", r.q("smsCode"));
            w.user = newUser(m);
            return obj("status", true, "falseMsg", "");
        });
        routes.put("/api/wxLogin", r -> {
            if (r.q("code").isEmpty()) throw new Fail(500, "微信授权码无效");
            Wx w = wx(r.q("code"));
            if (w.user == null) throw new Fail(101013, "请先绑定手机号");
            return login(r, w.user);
        });
        routes.put("/api/customer/getCustomerInfo", r -> {
            User u = r.user();
            JsonObject o = abs(r, u.info);
            o.addProperty("haveUnReadMessage", u.messages.stream().anyMatch(m -> !m.get("read").getAsBoolean()));
            return o;
        });
        routes.put("/api/order/findOrderList", r -> {
            User u = closeExpired(r.user());
            String st = r.q("orderStatus"), ty = r.q("orderType");
            List<String> types = Arrays.asList(ty.split(","));
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject o : u.orders) {
                if ((st.isEmpty() || st.equals("ALL") || st.equals(s(o, "orderStatus")))
                        && (ty.isEmpty() || ty.equals("ALL") || types.contains(s(o, "orderType")))) hits.add(o);
            }
            return page(r, hits, 10);
        });
        routes.put("/api/order/cancel", r -> {
            JsonObject o = order(r);
            if (!Arrays.asList("UN_PAY", "GRAB_ING", "WAIT_GRAB").contains(s(o, "orderStatus"))) throw new Fail(500, "当前订单不能取消");
            setStatus(o, "CANCEL");
            return null;
        });
        routes.put("/api/order/del", r -> {
            JsonObject o = order(r);
            if (!Arrays.asList("CANCEL", "COMPLETE", "REFUND_AGREE").contains(s(o, "orderStatus"))) throw new Fail(500, "当前订单不能删除");
            r.user().orders.remove(o);
            return null;
        });
        routes.put("/api/message/findMessageResumeList", r -> resume(r.user()));
        routes.put("/api/message/findMessageList", r -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject m : r.user().messages) if (s(m, "messageType").equals(r.q("messageType"))) hits.add(m);
            return page(r, hits, 20);
        });
        routes.put("/api/message/markToRead", r -> {
            for (JsonObject m : r.user().messages) {
                if (m.get("id").getAsLong() == r.n("messageId")) return setRead(m);
            }
            throw new Fail(500, "消息不存在");
        });
        routes.put("/api/message/batchMarkToRead", r -> {
            for (JsonObject m : r.user().messages) if (s(m, "messageType").equals(r.q("messageType"))) setRead(m);
            return null;
        });
        routes.put("/api/message/isOpenWxNotice", r -> obj("status", r.user().wxNotice));
        routes.put("/api/message/setWxNoticeStatus", r -> {
            r.user().wxNotice = Boolean.parseBoolean(r.q("status"));
            return obj("status", r.user().wxNotice);
        });
        // The relative form/multipart calls: answered from what they carry.
        routes.put("/api", r -> {
            User u = users.get(r.form.getOrDefault("username", ""));
            if (u == null || u.password == null || !u.password.equals(r.form.get("password"))) throw new Fail(101006, "用户名或密码错误");
            return resume(u);
        });
        // These routes act on nothing: the reply's data is just the decoded form fields, with each
        // file part reduced to its filename and byte count.
        Call echo = r -> r.form;
        routes.put("/api/Activity/get_activities", echo);
        routes.put("/api/Express/add", echo);
        routes.put("/api/user_info/update_headimg", echo);
        routes.put("/api/Company/register", echo);
    }

    private Object sendSms(Req r) throws Fail {
        String m = r.q("mobile"), key = m + "/" + r.q("smsType");
        long now = System.currentTimeMillis();
        if (m.isEmpty()) throw new Fail(101010, "手机号为空");
        if (!m.matches("1\\d{10}")) throw new Fail(101009, "手机号无效");
        Sms old = sms.get(key);
        if (old != null && now - old.sentAt < cfg("smsResendSeconds").getAsLong() * 1000) throw new Fail(101007, "验证码发送过于频繁，请于60秒后重试");
        List<Long> byMobile = smsLog.computeIfAbsent(m, k -> new ArrayList<>());
        List<Long> byIp = smsLog.computeIfAbsent("ip " + r.ex.getRemoteAddress().getAddress().getHostAddress(), k -> new ArrayList<>());
        if (since(byMobile, HOUR) >= cfg("smsPerHour").getAsInt()) throw new Fail(101008, "验证码发送过于频繁,请稍后再试");
        if (since(byMobile, 24 * HOUR) >= cfg("smsPerDay").getAsInt()) throw new Fail(101011, "验证码发送过于频繁,请稍后再试");
        if (since(byIp, HOUR) >= cfg("smsPerIpHour").getAsInt()) throw new Fail(101012, "验证码发送过于频繁,请稍后再试");
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(key, new Sms(code));
        byMobile.add(now);
        byIp.add(now);
        // No text message is sent; the code is only printed to standard output, so it must be read
        // from the console to finish registering, SMS login or mobile binding.
        System.out.println("SMS code for " + m + " (" + r.q("smsType") + "): " + code);
        return obj("status", true, "falseMsg", "");
    }

    private static long since(List<Long> log, long window) {
        long from = System.currentTimeMillis() - window;
        return log.stream().filter(t -> t > from).count();
    }

    private void useCode(String mobile, String type, String code) throws Fail {
        Sms s = sms.get(mobile + "/" + type);
        if (s == null || s.used || !s.code.equals(code)) throw new Fail(101003, "短信验证码有误");
        if (System.currentTimeMillis() - s.sentAt > cfg("smsCodeTtlSeconds").getAsLong() * 1000) throw new Fail(101004, "短信验证码已过期");
        s.used = true;
    }

    private JsonObject login(Req r, User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        long until = System.currentTimeMillis() + cfg("tokenTtlHours").getAsLong() * HOUR;
        tokens.put(t, new Token(u, until));
        u.info.addProperty("deviceToken", r.q("deviceToken"));
        r.ex.getResponseHeaders().add("Set-Cookie", "AUTHORIZATION=" + t + "; Path=/; HttpOnly");
        return obj("authorization", t, "timeout", until);
    }

    private Wx wx(String code) {
        return wxByCode.computeIfAbsent(code, c -> {
            Wx w = new Wx(nextWxId++);
            wxById.put(w.id, w);
            return w;
        });
    }

    private Wx wxUser(Req r) throws Fail {
        Wx w = wxById.get(r.n("wxUserId"));
        if (w == null) throw new Fail(500, "微信用户不存在");
        return w;
    }

    private User newUser(String mobile) {
        long id = ++nextUserId;
        return addUser(obj("id", id, "mobile", mobile, "nickName", "用户" + mobile.substring(7), "userName", "u" + id));
    }

    /** Creates a user from the newUser defaults plus the given fields, with the sample orders and messages. */
    private User addUser(JsonObject fields) {
        User u = new User();
        u.info = seed.getAsJsonObject("newUser").deepCopy();
        fields.entrySet().forEach(e -> u.info.add(e.getKey(), e.getValue()));
        users.put(s(u.info, "mobile"), u);
        long now = System.currentTimeMillis(), k = 0;
        // The same seeded orders and messages are built for every user, seeded or newly
        // registered, so a freshly registered account already shows order and message history.
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject t = e.getAsJsonObject();
            for (JsonElement st : t.getAsJsonArray("statuses")) {
                if (!st.getAsString().equals("UN_PAY")) {
                    u.orders.add(newOrder(t, st.getAsString(), now - ++k * HOUR, 0));
                } else {
                    for (JsonElement min : seed.getAsJsonArray("unpaidMinutes")) u.orders.add(newOrder(t, "UN_PAY", now - ++k * HOUR, now + min.getAsLong() * 60_000));
                }
            }
        }
        k = 0;
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject t = e.getAsJsonObject();
            boolean read = t.has("read") && t.get("read").getAsBoolean();
            JsonObject m = obj("id", nextMessageId++, "messageType", t.get("messageType"), "title", t.get("title"), "content", t.get("content"),
                    "coverImageUrl", t.has("coverImageUrl") ? t.get("coverImageUrl") : "", "linkUrl", t.has("linkUrl") ? t.get("linkUrl") : "",
                    "sendTime", String.valueOf(now - k++ * 3 * HOUR), "read", read, "isRead", read);
            if (t.has("orderType")) {
                JsonObject o = u.orders.stream().filter(x -> s(x, "orderType").equals(s(t, "orderType"))).findFirst().get();
                m.addProperty("linkUrl", s(o.getAsJsonObject("extendInfo"), "orderDetailLinkUrl"));
                m.add("orderResumeInfo", obj("id", o.get("id"), "orderNumber", o.get("orderNumber"), "title", o.get("title"),
                        "orderType", o.get("orderType"), "createTime", String.valueOf(o.get("createTime").getAsLong())));
            }
            u.messages.add(m);
        }
        return u;
    }

    private JsonObject newOrder(JsonObject t, String status, long created, long timeout) {
        long id = nextOrderId++;
        String type = s(t, "orderType");
        JsonObject ext = t.getAsJsonObject("extendInfo").deepCopy();
        ext.addProperty("orderDetailLinkUrl", s(t, "detail") + id);
        JsonObject o = obj("id", id, "orderNumber", type.charAt(0) + new SimpleDateFormat("yyyyMMdd").format(created) + id,
                "orderType", type, "title", t.get("title"), "createTime", created, "total", t.get("total"), "timeout", timeout,
                "haveRefund", status.equals("REFUND_AGREE"), "haveRefunding", status.equals("REFUND_ING"),
                "haveChange", type.equals("TRAIN_CHANGE"), "extendInfo", ext);
        setStatus(o, status);
        return o;
    }

    private void setStatus(JsonObject o, String status) {
        o.addProperty("orderStatus", status);
        o.addProperty("orderStatusLabel", s(seed.getAsJsonObject("labels"), status));
    }

    /** Closes the unpaid orders whose payment deadline has passed. */
    private User closeExpired(User u) {
        long now = System.currentTimeMillis();
        for (JsonObject o : u.orders) {
            if (s(o, "orderStatus").equals("UN_PAY") && o.get("timeout").getAsLong() < now) setStatus(o, "CANCEL");
        }
        return u;
    }

    private JsonObject order(Req r) throws Fail {
        for (JsonObject o : closeExpired(r.user()).orders) if (o.get("id").getAsLong() == r.n("id")) return o;
        throw new Fail(500, "订单不存在");
    }

    private static Object setRead(JsonObject m) {
        m.addProperty("read", true);
        m.addProperty("isRead", true);
        return null;
    }

    private static JsonObject resume(User u) {
        JsonArray list = new JsonArray();
        int total = 0;
        for (String type : MESSAGE_TYPES) {
            JsonObject newest = null;
            int unread = 0;
            for (JsonObject m : u.messages) {
                if (!s(m, "messageType").equals(type)) continue;
                if (newest == null) newest = m;
                if (!m.get("read").getAsBoolean()) unread++;
            }
            total += unread;
            list.add(obj("messageType", type, "firstContent", newest == null ? "" : s(newest, "content"),
                    "sendTime", newest == null ? "" : s(newest, "sendTime"), "unReadCount", unread));
        }
        return obj("count", total, "messageResumeInfos", list);
    }

    private JsonObject page(Req r, List<JsonObject> all, int defaultSize) throws Fail {
        int page = (int) Math.max(1, r.n("page")), size = r.n("pageSize") > 0 ? (int) r.n("pageSize") : defaultSize;
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) rows.add(abs(r, all.get(i)));
        return obj("count", all.size(), "page", page, "rows", size, "dataList", rows);
    }

    /** A copy whose URL fields holding a path point at this server, as the request reached it. */
    private static JsonObject abs(Req r, JsonObject o) {
        JsonObject c = o.deepCopy();
        for (Map.Entry<String, JsonElement> e : c.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) {
                e.setValue(abs(r, v.getAsJsonObject()));
            } else if (URL_KEYS.contains(e.getKey()) && v.isJsonPrimitive() && v.getAsString().startsWith("/")) {
                e.setValue(GSON.toJsonTree(r.base() + v.getAsString()));
            }
        }
        return c;
    }

    private static JsonArray absAll(Req r, JsonArray a) {
        JsonArray c = new JsonArray();
        a.forEach(e -> c.add(abs(r, e.getAsJsonObject())));
        return c;
    }

    private JsonElement cfg(String key) {
        return seed.get(key);
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Req r = new Req(ex);
            Call call = routes.get(path);
            boolean get = ex.getRequestMethod().equals("GET");
            if (call != null) {
                JsonObject env;
                try {
                    env = obj("code", 200, "msg", "ok", "message", "ok", "data", call.run(r));
                } catch (Fail f) {
                    env = obj("code", f.code, "msg", f.getMessage(), "message", f.getMessage());
                }
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + env.get("code"));
                send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
            } else if (get && path.equals(s(seed.getAsJsonObject("version"), "apkUrl"))) {
                // The download body is all zero bytes, apkSize kilobytes long, so the app gets a
                // file of the advertised size but not an installable package.
                send(ex, 200, "application/vnd.android.package-archive", new byte[seed.getAsJsonObject("version").get("apkSize").getAsInt() * 1024]);
            } else if (get && path.endsWith(".png")) {
                // No image files are served: each .png path gets a generated 120x60 solid image
                // whose colour comes from the path's hash, each channel between 0x40 and 0x7F, so
                // one path always draws the same colour.
                BufferedImage img = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
                Graphics g = img.getGraphics();
                g.setColor(new Color(path.hashCode() & 0x7F7F7F | 0x404040));
                g.fillRect(0, 0, 120, 60);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                send(ex, 200, "image/png", out.toByteArray());
            } else if (get && path.endsWith(".html")) {
                // Any .html path answers a generic page that only shows the path.
                send(ex, 200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path
                        + "</title></head><body><h1>" + path + "</h1><p>Page of the backend stand-in.</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("No such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** One request: decoded query, form or multipart fields, and the caller's token. */
    private final class Req {
        final HttpExchange ex;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            decode(ex.getRequestURI().getRawQuery(), query);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                decode(new String(body, StandardCharsets.UTF_8), form);
            } else if (type.startsWith("multipart/form-data")) {
                String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
                for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
                    int i = part.indexOf("\r\n\r\n");
                    Matcher m = PART_NAME.matcher(i < 0 ? "" : part.substring(0, i));
                    if (!m.find()) continue;
                    String value = part.substring(i + 4, Math.max(i + 4, part.length() - 2));
                    form.put(m.group(1), m.group(2) != null ? m.group(2) + " (" + value.length() + " bytes)"
                            : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private void decode(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                into.putIfAbsent(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        String q(String key) {
            return query.getOrDefault(key, "");
        }

        long n(String key) throws Fail {
            try {
                return q(key).isEmpty() ? 0 : Long.parseLong(q(key));
            } catch (NumberFormatException e) {
                throw new Fail(500, "参数错误: " + key);
            }
        }

        String base() {
            return "http://" + ex.getRequestHeaders().getFirst("Host");
        }

        /** The AUTHORIZATION header, else the session cookie set at login, else the query parameter. */
        String token() {
            String h = ex.getRequestHeaders().getFirst("AUTHORIZATION");
            if (h != null && !h.isEmpty()) return h;
            for (String c : String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).split(";\\s*")) {
                if (c.startsWith("AUTHORIZATION=") && c.length() > 14) return c.substring(14);
            }
            return q("AUTHORIZATION");
        }

        User user() throws Fail {
            return user(token());
        }

        User user(String token) throws Fail {
            Token t = tokens.get(token);
            if (t == null || t.until < System.currentTimeMillis()) throw new Fail(403, "登录已失效，请重新登录");
            return t.user;
        }
    }
}
