/*
 * Tests BindMobileActivity, opened with a wxUserId fetched from the server. For a mobile already
 * on the platform, asking for a code brings up a dialog. Its negative button clears both fields,
 * and its positive button starts MobileLoginActivity for a result, and that result makes this
 * screen finish with the same code. For the new mobile, a code is sent, read back from the server
 * output and submitted. The screen then finishes with 1013 and the server reports the wx user as
 * bound.
 */
package com.quasavel.cub.ui.login;

import static com.quasavel.cub.ui.login.MobileLoginActivityTest.tap;
import static com.quasavel.cub.ui.login.MobileLoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonParser;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class BindMobileActivityTest extends CubTestBase {

    private static long wxUserId(String code) throws Exception {
        // Asks the server for the wx user behind a code string and returns data.id from the JSON
        // reply.
        String body = call("/api/customer/getWxUserInfo?code=" + code, null);
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("id").getAsLong();
    }

    private static BindMobileActivity open(long wxUserId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class).putExtra("wxUserId", wxUserId);
        return Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();
    }

    /**
     * Fills in the phone and a fixed code, then taps the get-code button. ShadowDialog is reset
     * first so the wait only succeeds on a dialog opened by this tap.
     */
    private static AlertDialog askAbout(BindMobileActivity activity, String mobile) throws Exception {
        ((TextView) activity.findViewById(R.id.et_phone)).setText(mobile);
        ((TextView) activity.findViewById(R.id.et_code)).setText("123456");
        ShadowDialog.reset();
        tap(activity.findViewById(R.id.tv_gain_smscode));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void mobileOnPlatformOffersAnotherNumberOrLogin() throws Exception {
        BindMobileActivity activity = open(wxUserId("wx-bind-used-8"));
        // The negative button empties both fields so another number can be entered.
        askAbout(activity, "13800000000").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowMainLooper().idle();
        assertEquals("", ((TextView) activity.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.et_code)).getText().toString());

        AlertDialog dialog = askAbout(activity, "13800000000");
        assertEquals("去登录", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MobileLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // The login screen is started with request code 1016 and the mobile passed as an extra. A
        // result of 1017 coming back makes this screen set 1017 as its own result and finish.
        assertEquals(1016, started.requestCode);
        assertEquals("13800000000", started.intent.getStringExtra("mobile"));
        shadowOf(activity).receiveResult(started.intent, 1017, null);
        assertEquals(1017, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newMobileGetsCodeAndIsBound() throws Exception {
        String mobile = "13708000004";
        long id = wxUserId("wx-bind-new-8");
        BindMobileActivity activity = open(id);
        ((TextView) activity.findViewById(R.id.et_phone)).setText(mobile);
        tap(activity.findViewById(R.id.tv_gain_smscode));
        waitForToast("验证码已发送");
        ((TextView) activity.findViewById(R.id.et_code)).setText(smsCode(mobile));
        tap(activity.findViewById(R.id.bt_done));
        waitFor(activity::isFinishing);
        // On success the screen's result code is 1013, and the server then reports the wx user as
        // having a bound mobile.
        assertEquals(1013, shadowOf(activity).getResultCode());
        assertTrue(call("/api/customer/wxIsBindMobile?wxUserId=" + id, null).contains("\"status\":true"));
    }
}
