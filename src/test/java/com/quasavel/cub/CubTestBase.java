/*
 * Shared base for Robolectric tests. The first startServer call copies System.out into an
 * in-memory buffer and starts a BackendServer on a free port. Every test class then publishes that
 * server's URL through the cub.baseUrl system property. Before each test, resetSingletons uses
 * reflection to null or empty the app's static singletons and caches, so no state carries over
 * between tests in one JVM. The helpers pump the main looper until a condition holds, read SMS
 * codes the server printed, call the server over plain HTTP, make a path answer 500 and log in the
 * review account.
 */
package com.quasavel.cub;

import androidx.core.content.FileProvider;

import com.braletec.xupdate.XUpdateUtils;
import com.braletec.xupdate.widget.UpdateDialog;
import com.quasavel.cub.api.ApiRetrofit;
import com.quasavel.cub.base.cookie.CookieManger;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.view.PrivacyPolicyDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;
import stubserver.BackendServer;

/** Starts the backend stand-in once, points the app at it, and clears the app's singletons per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class CubTestBase {
    /**
     * Static, so it is shared by every test class in the JVM. It stays non-null after the first
     * start, so later classes reuse the same server and port.
     */
    protected static BackendServer server;
    protected static String baseUrl;
    /**
     * Everything written to System.out since the tee was installed, which smsCode scans. It is
     * guarded by its own monitor because server threads write to it while tests read it.
     */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @BeforeClass
    public static void startServer() {
        // @BeforeClass runs once for every subclass, so this null check is what limits startup to
        // once per JVM.
        if (server == null) {
            PrintStream out = System.out;
            // Each byte goes first to the previous stdout and then into console, so output stays
            // visible while being captured. The tee is installed before the server starts so that
            // every code it prints is caught.
            System.setOut(new PrintStream(new java.io.OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (console) {
                        console.write(b);
                    }
                }
            }, true));
            server = BackendServer.start(0);
            baseUrl = "http://127.0.0.1:" + server.port();
        }
        // Set outside the null check, so each test class sees the property no matter which class
        // started the server.
        System.setProperty("cub.baseUrl", baseUrl);
    }

    @Before
    public void resetSingletons() throws Exception {
        // Nulling these private statics makes the next SpUtils.getInstance() or
        // CookieManger.getInstance() call build a fresh object against the new Robolectric
        // application.
        setStatic(SpUtils.class, "mInstance", null);
        setStatic(CookieManger.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(PrivacyPolicyDialog.class, "dialog", null);
        UpdateDialog.dialog = null;
        XUpdateUtils.setIsShowUpdatePrompter(false);
        ((List<?>) getStatic(ApiRetrofit.class, "mRetrofitList")).clear();
        ((List<?>) getStatic(ApiRetrofit.class, "mApiRetrofitList")).clear();
        // As on a device (one process per run): FileProvider has no roots cached from an earlier test's folders.
        ((Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
    }

    /**
     * Reads a field by name, including a private one. Passing null to get works only because the
     * field is static.
     */
    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * The write counterpart of getStatic, with the same rule that the field must be static.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, while io threads answer. */
    protected static void waitFor(BooleanSupplier condition) {
        // The time budget is ten seconds. If the condition is still false after that, the test
        // fails with an AssertionError instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling runs every task queued on the main looper, so callbacks posted by background
            // threads get delivered. The 20 ms sleep gives those threads time to post.
            ShadowLooper.shadowMainLooper().idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle, so that tasks posted together with the change that made the condition
        // true also run before the caller asserts.
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Runs the main looper for a while, for checks that nothing comes. */
    protected static void idleFor(long millis) {
        // Reuses waitFor with a condition that depends only on time, so the looper keeps being
        // idled for the whole period. For example, idleFor(1500) makes about 75 passes at 20 ms
        // each.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The SMS code the stand-in printed last for this mobile. */
    protected static String smsCode(String mobile) {
        // Snapshots the buffer while holding the lock and does the regex matching outside it.
        String text;
        synchronized (console) {
            text = new String(console.toByteArray(), StandardCharsets.UTF_8);
        }
        // The mobile number is inserted into the pattern unquoted, which works because digits only
        // match themselves. The bracketed part accepts any upper-case tag, and group 1 captures
        // the digits of the code.
        Matcher m = Pattern.compile("SMS code for " + mobile + " \\([A-Z_]*\\): (\\d+)").matcher(text);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** Calls the stand-in directly (as another device would) and returns the body. */
    protected static String call(String pathAndQuery, String token) throws Exception {
        return call(pathAndQuery, token, null);
    }

    /** The same, with a form body. */
    protected static String call(String pathAndQuery, String token, String form) throws Exception {
        // Requests are always sent as POST. The token goes in an AUTHORIZATION header, the same
        // header name the app's own requests are checked to carry.
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        if (token != null) c.setRequestProperty("AUTHORIZATION", token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is written before getInputStream, which sends the request. For an HTTP
            // error status, getInputStream throws an IOException, so callers only ever receive
            // bodies of successful replies.
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Has the stand-in answer 500 under this path until the returned handle is closed. */
    protected static AutoCloseable failing(String path) throws Exception {
        // Reaches into BackendServer's private HttpServer. HttpServer routes each request to the
        // longest matching context prefix, so this path overrides broader handlers. Registering
        // the same path twice without closing the first handle throws.
        Field field = BackendServer.class.getDeclaredField("server");
        field.setAccessible(true);
        HttpServer http = (HttpServer) field.get(server);
        http.createContext(path, ex -> {
            // A length of -1 means no body is sent, and close ends the exchange.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        // Closing the handle removes the context, so requests fall back to the server's normal
        // handlers. Use it in try-with-resources.
        return () -> http.removeContext(path);
    }

    /** Logs the review account in on the server and stores its token as the app does. */
    protected static String loginReviewAccount() throws Exception {
        // Logs in with the fixed review mobile and a form-encoded password, with the deviceToken
        // query parameter left empty.
        String body = call("/api/customer/login?mobile=19900000000&deviceToken=", null, "password=PASSWORD_PLACEHOLDER");
        // Pulls the authorization value out of the JSON body with a regex. If the body has no such
        // value, the test fails with the body as the message.
        Matcher m = Pattern.compile("\"authorization\"\\s*:\\s*\"([^\"]+)\"").matcher(body);
        if (!m.find()) throw new AssertionError(body);
        // The token is stored under the key the app reads, so the app's later requests carry it.
        SpUtils.getInstance().putString("authorization", m.group(1));
        return m.group(1);
    }
}
