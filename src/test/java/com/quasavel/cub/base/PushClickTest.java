/*
 * Tests what happens when a push is opened. A body extra naming a messageType makes
 * MessageDetailsActivity list that type, and one with a url makes CubWebViewActivity load the
 * page. The second test drives the push handler end to end: it taps the posted notification,
 * launches the started intent as an activity, waits for the page, then polls until the server's
 * unread count for the type is one lower. Both tests log in first so server calls carry a token.
 */
package com.quasavel.cub.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.message.ui.MessageCentreTest;
import com.quasavel.cub.ui.message.ui.MessageDetailsActivity;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.tencent.smtt.sdk.WebView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

public class PushClickTest extends CubTestBase {

    @Test
    public void pushClickOpensTheMessageListOrThePage() throws Exception {
        loginReviewAccount();
        Context app = RuntimeEnvironment.getApplication();
        // The body extra is push JSON, and this test relies only on extra.messageType to choose
        // the list.
        Intent toList = new Intent(app, MessageDetailsActivity.class).putExtra("body", "{\"extra\":{\"messageType\":\"SYSTEM_NOTICE\"}}");
        MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, toList).setup().get();
        RecyclerView list = details.findViewById(R.id.rv_message_details);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("系统通知", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        // The review account has exactly two system notices on the server.
        assertEquals(2, list.getAdapter().getItemCount());

        String page = baseUrl + "/account/invite/index.html";
        Intent toPage = new Intent(app, CubWebViewActivity.class).putExtra("body", "{\"extra\":{\"url\":\"" + page + "\"}}");
        CubWebViewActivity web = Robolectric.buildActivity(CubWebViewActivity.class, toPage).setup().get();
        ViewGroup box = web.findViewById(R.id.webView);
        // The web view is added to the container asynchronously, so the test waits for a child
        // whose URL equals the pushed page.
        waitFor(() -> box.getChildCount() > 0 && page.equals(((WebView) box.getChildAt(0)).getUrl()));
    }

    @Test
    public void tappedWebPushOpensItsPageAndMarksTheMessageRead() throws Exception {
        // loginFreshUser and unread come from MessageCentreTest. The token is used only for direct
        // server calls.
        String token = MessageCentreTest.loginFreshUser();
        String list = call("/api/message/findMessageList?messageType=SYSTEM_NOTICE", token);
        // Extracts the first id in the list. The lazy .*? stops at the first "id": and the greedy
        // tail drops everything after it, so ..."id":42,... gives 42. If nothing matches,
        // replaceAll returns the whole body unchanged.
        String id = list.replaceAll("(?s).*?\"id\":(\\d+).*", "$1");
        int before = MessageCentreTest.unread(token, "SYSTEM_NOTICE");
        Context app = RuntimeEnvironment.getApplication();
        String page = baseUrl + "/account/signIn/index.html";
        // after_open and activity name the screen the notification should open. The extra carries
        // the page url and the id of the message to mark as read.
        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, new UMessage(new JSONObject("{\"title\":\"签到\","
                + "\"after_open\":\"go_activity\",\"activity\":\"" + CubWebViewActivity.class.getName() + "\","
                + "\"extra\":{\"url\":\"" + page + "\",\"messageId\":\"" + id + "\"}}")));
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Sending the content intent of the newest notification stands for the user's tap.
        shown.get(shown.size() - 1).contentIntent.send();
        ShadowLooper.idleMainLooper();

        // Under Robolectric, the tap only records a started intent. Building an activity from that
        // intent is what runs the screen.
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CubWebViewActivity web = Robolectric.buildActivity(CubWebViewActivity.class, tapped).setup().get();
        ViewGroup box = web.findViewById(R.id.webView);
        waitFor(() -> box.getChildCount() > 0 && page.equals(((WebView) box.getChildAt(0)).getUrl()));
        // The message is marked read over the network, so the unread count is polled until it is
        // exactly one lower than before.
        waitFor(() -> MessageCentreTest.unread(token, "SYSTEM_NOTICE") == before - 1);
    }
}
