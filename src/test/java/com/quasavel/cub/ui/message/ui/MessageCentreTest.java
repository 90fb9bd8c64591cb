/*
 * Tests the message centre against a live server that the app reaches through
 * BaseHttpContent.baseUrl. The screens covered are the MessageActivity overview,
 * MessageDetailsActivity for one message type and the notice switch of MessageSetActivity. Each
 * test first registers and logs in a new mobile through the API, so it starts from that account's
 * own seeded messages and switch state. Assertions read UI rows as "title|content|badge" strings,
 * the visible StateView text, a private SwitchView field read by reflection, and the captured
 * server console log. Failure cases point baseUrl at a port that was just closed.
 */
package com.quasavel.cub.ui.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.nukc.stateview.StateView;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.ui.main.MainActivity;
import com.quasavel.cub.ui.message.bean.MessageEntity;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.view.SwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.regex.Pattern;

import androidx.viewpager.widget.ViewPager;

public class MessageCentreTest extends CubTestBase {
    /**
     * Set by tests that later call the API as the same user, for example to mark messages read or
     * to read unread counts.
     */
    private String token;

    // ---- job 1: overview ----

    @Test
    public void overviewShowsEachTypeWithNewestContentAndUnreadCount() throws Exception {
        token = loginFreshUser();
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_message);
        // Four rows are expected, one per message type, in the order asserted below.
        waitFor(() -> rv.getChildCount() == 4);
        assertEquals("订单通知|厦门-北京 MF8101 已出票，请按时登机。|2", row(rv, 0));
        assertEquals("系统通知|您的账号在新设备登录。|2", row(rv, 1));
        assertEquals("优惠活动|酒店满500减50，本周末有效。|1", row(rv, 2));
        // A "-" badge means the badge view is not VISIBLE; here the announcement type has no
        // unread messages.
        assertEquals("系统公告|咖贝平台服务升级说明。|-", row(rv, 3));
        int[] icons = {R.drawable.icon_message_order, R.drawable.icon_message_system, R.drawable.icon_message_activity, R.drawable.icon_message_announcement};
        for (int i = 0; i < 4; i++) {
            ImageView icon = rv.getChildAt(i).findViewById(R.id.iv_message_type);
            // getCreatedFromResId gives the resource id the drawable was loaded from, so each
            // row's icon is matched to its type.
            assertEquals(icons[i], Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Only checks that an hour:minute pair appears somewhere, not a fixed time.
        assertTrue(Pattern.compile("\\d\\d:\\d\\d").matcher(text(rv.getChildAt(0), R.id.tv_message_time)).find());
        assertEquals(View.GONE, a.findViewById(R.id.ll_notice).getVisibility());

        rv.getChildAt(1).performClick();
        // getNextStartedActivity removes the intent it returns, so the call further down sees the
        // settings screen launch and not this one.
        Intent details = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("SYSTEM_NOTICE", details.getStringExtra("messageType"));
        a.findViewById(R.id.iv_right).performClick();
        assertEquals(MessageSetActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Read elsewhere, then the user pulls the list down.
        call("/api/message/batchMarkToRead?messageType=ORDER_NOTICE", token);
        View refresh = a.findViewById(R.id.refresh_layout);
        // A press at y=10 and a release at y=600 on refresh_layout stand in for a 590-pixel
        // pull-down, with no move events in between.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 600, 0));
        // Polls because the refresh reloads from the server; the order row's badge turns to "-"
        // once the reloaded count is zero.
        waitFor(() -> row(rv, 0).endsWith("|-"));
    }

    @Test
    public void overviewBadgeCapsAbove99AndEmptyContentHasPlaceholder() throws Exception {
        token = loginFreshUser();
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_message);
        waitFor(() -> rv.getChildCount() == 4);
        // The entity is built by hand and passed straight to showDataList, with empty content and
        // a count of 150, to test rendering without the server.
        MessageEntity e = new MessageEntity();
        e.setMessageType("ACTIVITY");
        e.setFirstContent("");
        e.setUnReadCount(150);
        a.showDataList(Collections.singletonList(e));
        waitFor(() -> rv.getChildCount() == 1);
        // With a count of 150 the badge shows "···" in place of the number, and the empty content
        // is shown as the placeholder text.
        assertEquals("优惠活动|暂无最新消息|···", row(rv, 0));
        // An empty answer keeps the rows.
        a.showDataList(Collections.emptyList());
        // An always-true waitFor is used to let queued UI work run before the row count is read.
        waitFor(() -> true);
        assertEquals(1, rv.getChildCount());
    }

    @Test
    public void overviewFailureShowsRetryView() throws Exception {
        loginFreshUser();
        // closedPort binds a free port and then closes it, so requests to this address fail and
        // the overview must show its retry view.
        BaseHttpContent.baseUrl = "http://127.0.0.1:" + closedPort();
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitFor(() -> "网络异常，点击重试".equals(stateText(a)));
    }

    @Test
    public void noticeBannerShowsWhileNotificationsOffUntilHiddenForTheDay() throws Exception {
        loginFreshUser();
        // Notifications are turned off on the shadow NotificationManager before the activity
        // starts, which makes the banner show.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View banner = a.findViewById(R.id.ll_notice);
        assertEquals(View.VISIBLE, banner.getVisibility());
        a.findViewById(R.id.tv_turn_on).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Shadows.shadowOf(a).getNextStartedActivity().getAction());
        a.findViewById(R.id.iv_hide).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // Hiding the banner stores a time string under "stringTime", and CommonUtils.IsToday
        // confirms it is today's.
        assertTrue(CommonUtils.IsToday(SpUtils.getInstance().getString("stringTime")));
        // A second activity with notifications still off keeps the banner gone because of the
        // stored day.
        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.ll_notice).getVisibility());
    }

    // ---- job 2: messages of one type ----

    @Test
    public void orderNoticesShowRowsWithOrderBlockAndMyOrdersBringsOrdersTab() throws Exception {
        token = loginFreshUser();
        // MainActivity is built first so that its ViewPager can be checked after the details
        // screen and the overview both finish.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MessageActivity> overview = Robolectric.buildActivity(MessageActivity.class).setup();
        RecyclerView list = overview.get().findViewById(R.id.rv_message);
        waitFor(() -> list.getChildCount() == 4);
        list.getChildAt(0).performClick();
        Intent intent = Shadows.shadowOf(overview.get()).getNextStartedActivity();
        MessageDetailsActivity d = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        RecyclerView rv = d.findViewById(R.id.rv_message_details);
        waitFor(() -> rv.getChildCount() >= 2);
        assertEquals("订单通知", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        View row = rv.getChildAt(0);
        assertEquals("您预订的机票已出票成功", text(row, R.id.tv_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unread).getVisibility());
        // A read row keeps its badge INVISIBLE, not GONE, unlike the unread first row.
        assertEquals(View.INVISIBLE, rv.getChildAt(1).findViewById(R.id.tv_unread).getVisibility());
        assertEquals("厦门-北京", text(row, R.id.tv_subtitle));
        assertTrue(text(row, R.id.tv_createTime).matches("下单时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Expects "F" followed by at least nine digits after the label.
        assertTrue(text(row, R.id.tv_orderNumber).matches("订单号：F\\d{8}\\d+"));
        assertEquals(R.drawable.icon_flight, Shadows.shadowOf(((ImageView) row.findViewById(R.id.iv_message_type)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row.findViewById(R.id.iv_notice_message).getVisibility());
        assertEquals("厦门-北京 MF8101 已出票，请按时登机。", text(row, R.id.tv_content));

        d.findViewById(R.id.tv_my_order).performClick();
        assertTrue(d.isFinishing());
        // The details result code is handed to the overview by hand, because Robolectric does not
        // deliver results between activities built separately.
        Shadows.shadowOf(overview.get()).receiveResult(intent, Shadows.shadowOf(d).getResultCode(), null);
        assertTrue(overview.get().isFinishing());
        waitFor(() -> true);
        // Item 1 of the main ViewPager is the tab that the "my order" path is expected to select.
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.vp_content)).getCurrentItem());
    }

    @Test
    public void tappingALinkedMessageMarksItReadAndOpensTheLink() throws Exception {
        token = loginFreshUser();
        ActivityController<MessageDetailsActivity> c = Robolectric.buildActivity(MessageDetailsActivity.class, detailsIntent("ACTIVITY")).setup();
        MessageDetailsActivity d = c.get();
        RecyclerView rv = d.findViewById(R.id.rv_message_details);
        waitFor(() -> rv.getChildCount() == 2);
        View row = rv.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_notice_message).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_order_detail).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unread).getVisibility());

        row.performClick();
        Intent web = Shadows.shadowOf(d).getNextStartedActivity();
        assertEquals(CubWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link is the server base URL plus a path, so it follows whatever baseUrl the test
        // base set.
        assertEquals(baseUrl + "/account/activity/vow/index.html", web.getStringExtra("webUrl"));
        assertEquals("MessageDetail", web.getStringExtra("type"));
        // Polls the server, because the tap marks the message read through a request that
        // completes asynchronously.
        waitFor(() -> unread(token, "ACTIVITY") == 0);

        // Stopping, delivering RESULT_OK and restarting imitates a return from the web page, after
        // which the row must show as read.
        c.pause().stop();
        Shadows.shadowOf(d).receiveResult(web, android.app.Activity.RESULT_OK, null);
        c.restart().start().resume();
        waitFor(() -> rv.getChildAt(0).findViewById(R.id.tv_unread).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void leavingSystemNoticesMarksThemReadAndOverviewShowsZero() throws Exception {
        token = loginFreshUser();
        MessageActivity overview = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = overview.findViewById(R.id.rv_message);
        waitFor(() -> list.getChildCount() == 4);
        list.getChildAt(1).performClick();
        Intent intent = Shadows.shadowOf(overview).getNextStartedActivity();
        MessageDetailsActivity d = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        RecyclerView rv = d.findViewById(R.id.rv_message_details);
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals(View.GONE, d.findViewById(R.id.tv_my_order).getVisibility());

        d.findViewById(R.id.iv_back).performClick();
        // The back button sets 1010 as the result code; the overview is given the same code below
        // and must refresh.
        assertEquals(1010, Shadows.shadowOf(d).getResultCode());
        waitFor(() -> unread(token, "SYSTEM_NOTICE") == 0);
        Shadows.shadowOf(overview).receiveResult(intent, 1010, null);
        waitFor(() -> row(list, 1).endsWith("|-"));
        // Order notices keep their count of 2, so leaving system notices marks only that type as
        // read.
        assertEquals(2, unread(token, "ORDER_NOTICE"));
    }

    @Test
    public void loadMoreAsksTheNextPageAndKeepsRowsWhenItIsEmpty() throws Exception {
        token = loginFreshUser();
        // Later checks read the log only from this offset, so requests made by earlier tests or by
        // the login are not counted.
        int mark = serverLog().length();
        MessageDetailsActivity d = Robolectric.buildActivity(MessageDetailsActivity.class, detailsIntent("ACTIVITY")).setup().get();
        RecyclerView rv = d.findViewById(R.id.rv_message_details);
        waitFor(() -> rv.getChildCount() == 2);
        assertTrue(serverLog().substring(mark).contains("messageType=ACTIVITY&page=1&pageSize=20"));
        // A 5000-pixel scroll reaches the end of two rows, which triggers loading the next page.
        rv.scrollBy(0, 5000);
        String page2 = "messageType=ACTIVITY&page=2&pageSize=20";
        waitFor(() -> serverLog().substring(mark).contains(page2));
        // The empty page 2 keeps the rows, and the next scroll to the end asks page 2 again.
        waitFor(() -> {
            rv.scrollBy(0, -100);
            rv.scrollBy(0, 5000);
            // Splitting on the page-2 query gives three parts once it has been sent twice, e.g. "a
            // Q b Q c" gives [a, b, c].
            return serverLog().substring(mark).split(Pattern.quote(page2)).length == 3;
        });
        // An empty page 2 must not advance the page number, so page 3 is never requested.
        assertFalse(serverLog().substring(mark).contains("page=3"));
        assertEquals(2, rv.getAdapter().getItemCount());
        // null means no StateView is visible, so an empty later page shows no empty or error
        // overlay.
        assertEquals(null, stateText(d));
    }

    @Test
    public void emptyFirstPageShowsTheTypesEmptyPage() throws Exception {
        token = loginFreshUser();
        MessageDetailsActivity d = Robolectric.buildActivity(MessageDetailsActivity.class, detailsIntent("ANNOUNCEMENT")).setup().get();
        RecyclerView rv = d.findViewById(R.id.rv_message_details);
        waitFor(() -> rv.getChildCount() == 1);
        // The seed gives every type messages, so the server's empty answer is handed in as it would arrive.
        d.showDataList(Collections.emptyList());
        assertEquals("暂无系统公告", stateText(d));
    }

    // ---- job 3: notice switch ----

    @Test
    public void noticeSwitchFollowsTheServerAndKeepsTheNewState() throws Exception {
        token = loginFreshUser();
        int mark = serverLog().length();
        ActivityController<MessageSetActivity> c = Robolectric.buildActivity(MessageSetActivity.class).setup();
        SwitchView sv = c.get().findViewById(R.id.sv_wx_notice);
        // "isOpenWxNotice -> 200" in the log marks the server's answer to the initial state query;
        // the waitFor below then lets the UI apply it.
        waitFor(() -> serverLog().substring(mark).contains("isOpenWxNotice -> 200"));
        waitFor(() -> true);
        assertFalse(opened(sv));
        sv.performClick();
        waitFor(() -> opened(sv));
        // The server now reports the switch as open, so the click was sent and saved.
        assertTrue(call("/api/message/isOpenWxNotice", token).contains("\"status\":true"));
        c.pause().stop().destroy();

        // A fresh activity must show the switch opened from the server state saved above.
        SwitchView again = Robolectric.buildActivity(MessageSetActivity.class).setup().get().findViewById(R.id.sv_wx_notice);
        waitFor(() -> opened(again));
    }

    @Test
    public void noticeSwitchErrorToastsAndKeepsTheState() throws Exception {
        loginFreshUser();
        BaseHttpContent.baseUrl = "http://127.0.0.1:" + closedPort();
        MessageSetActivity a = Robolectric.buildActivity(MessageSetActivity.class).setup().get();
        waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast record makes the next wait require a new toast, caused by the click
        // and not by the initial load.
        ShadowToast.reset();
        SwitchView sv = a.findViewById(R.id.sv_wx_notice);
        sv.performClick();
        waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed request the switch stays closed.
        assertFalse(opened(sv));
    }

    // ---- helpers ----

    /** Registers and logs in a new mobile (its own messages and notice switch), storing the token as the app does. */
    public static String loginFreshUser() throws Exception {
        // Builds an 11-digit mobile from microseconds modulo 10^8, e.g. 1234567890123 µs gives
        // "13967890123", so each call is very likely to use a new number.
        String mobile = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
        // Each code is requested before the smsCode lookup that uses it: first a register code,
        // then a dynamic-login code.
        call("/api/customer/sendSmsCode?mobile=" + mobile + "&smsType=REGISTER", null);
        call("/api/customer/register?mobile=" + mobile + "&smsCode=" + smsCode(mobile), null);
        call("/api/customer/sendSmsCode?mobile=" + mobile + "&smsType=DYNAMIC_LOGIN", null);
        String body = call("/api/customer/loginBySmsCode?mobile=" + mobile + "&smsCode=" + smsCode(mobile) + "&deviceToken=", null);
        // Extracts the "authorization" string value; if the key is absent, replaceAll leaves the
        // whole body unchanged.
        String t = body.replaceAll("(?s).*\"authorization\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        // Stored under the same key the app reads, so the activities that are built next send
        // requests as this user.
        SpUtils.getInstance().putString("authorization", t);
        return t;
    }

    public static int unread(String token, String type) {
        try {
            String body = call("/api/message/findMessageResumeList", token);
            // Takes the first unReadCount after the quoted type name inside the same object, e.g.
            // "ORDER_NOTICE"...,"unReadCount":2} gives 2; if there is no match, parseInt on the
            // whole body throws and is wrapped.
            return Integer.parseInt(body.replaceAll("(?s).*\"" + type + "\"[^}]*\"unReadCount\":(\\d+).*", "$1"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String serverLog() {
        try {
            // Reads CubTestBase's private static "console" stream by reflection and decodes it as
            // UTF-8 while holding its monitor.
            ByteArrayOutputStream console = (ByteArrayOutputStream) getStatic(CubTestBase.class, "console");
            synchronized (console) {
                return console.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int closedPort() throws Exception {
        // Port 0 lets the system choose a free port; the socket closes on return, so connecting to
        // it afterwards is refused unless something else binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static Intent detailsIntent(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), MessageDetailsActivity.class).putExtra("messageType", type);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** title|content|badge ("-" when hidden) */
    private static String row(RecyclerView rv, int i) {
        // The badge text is used only when it is VISIBLE; INVISIBLE and GONE both give "-".
        View row = rv.getChildAt(i);
        TextView badge = row.findViewById(R.id.tv_unread);
        return text(row, R.id.tv_message_title) + "|" + text(row, R.id.tv_message_content) + "|"
                + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "-");
    }

    /** The text of the state overlay on fl_content, or null while it is hidden. */
    private static String stateText(android.app.Activity a) {
        ViewGroup content = a.findViewById(R.id.fl_content);
        // Scans the direct children of fl_content for a visible StateView and reads its first
        // child as a TextView.
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof StateView && v.getVisibility() == View.VISIBLE) {
                return ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString();
            }
        }
        return null;
    }

    private static boolean opened(SwitchView sv) {
        try {
            // The switch state is read from the private "opened" field by reflection.
            Field f = SwitchView.class.getDeclaredField("opened");
            f.setAccessible(true);
            return f.getBoolean(sv);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
