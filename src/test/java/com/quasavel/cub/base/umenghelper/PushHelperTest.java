/*
 * Tests the push helper. One test checks that the device token stored at start is sent with the
 * next login and appears in the server's customer record. The other checks that a push flagged
 * needVoiceAlert has its text spoken through TextToSpeech, and that every push, flagged or not, is
 * posted as a notification.
 */
package com.quasavel.cub.base.umenghelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.braletec.voice.VoicePlay;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.login.MobileLoginActivity;
import com.quasavel.cub.utils.SpUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

public class PushHelperTest extends CubTestBase {

    @Test
    public void deviceTokenIsStoredAndSentWithTheNextLogin() throws Exception {
        // The device token is only stored once the main looper has been idled.
        ShadowLooper.idleMainLooper();
        String deviceToken = SpUtils.getInstance().getString("deviceToken");
        assertFalse(deviceToken.isEmpty());
        MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone)).setText("19900000000");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(login::isFinishing);
        // The server's own customer record shows that the device token arrived with the login.
        String me = call("/api/customer/getCustomerInfo", SpUtils.getInstance().getString("authorization"));
        assertTrue(me, me.contains("\"deviceToken\":\"" + deviceToken + "\""));
    }

    @Test
    public void pushWithVoiceAlertIsSpokenAndEveryPushIsShown() throws Exception {
        // Clearing the static instance makes VoicePlay create a new one for this test, so the last
        // TextToSpeech seen belongs to it.
        setStatic(VoicePlay.class, "sInstance", null);
        Context app = RuntimeEnvironment.getApplication();
        UmengMessageHandler handler = PushAgent.getInstance(app).getMessageHandler();
        handler.dealWithNotificationMessage(app, new UMessage(new JSONObject(
                "{\"title\":\"收款通知\",\"text\":\"微信收款100元\",\"extra\":{\"needVoiceAlert\":\"true\"}}")));
        // This push has no needVoiceAlert extra, so only the first push's text may be spoken.
        handler.dealWithNotificationMessage(app, new UMessage(new JSONObject("{\"title\":\"订单通知\",\"text\":\"机票已出票\"}")));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow never calls onInit by itself. Reporting success here lets the text that
        // arrived before init be spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(List.of("微信收款100元"), shadowOf(tts).getSpokenTextList());

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        // Both pushes are shown in arrival order, so index 1 is the second, unflagged push.
        assertEquals("机票已出票", shown.get(1).extras.getString(Notification.EXTRA_TEXT));
    }
}
