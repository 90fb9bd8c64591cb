/*
 * Robolectric tests of registration reached from the SMS login screen: a new mobile registers with
 * its SMS code and then logs in, and a mobile that already exists is offered a direct login, with
 * its number handed back to the login screen. The register screen is built from the intent the
 * login screen started, and its result is delivered back with receiveResult because the two
 * activities are built separately.
 */
package com.quasavel.cub.ui.login;

import static com.quasavel.cub.ui.login.MobileLoginActivityTest.tap;
import static com.quasavel.cub.ui.login.MobileLoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends CubTestBase {

    @Test
    public void newMobileRegistersThenLogsInBySms() throws Exception {
        String mobile = "13708000003";
        MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        View link = login.findViewById(R.id.tv_register);
        waitFor(() -> link.getVisibility() == View.VISIBLE);
        tap(link);
        // Reading the started intent also removes it from the queue, so later checks see only
        // newer starts.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
        ((TextView) register.findViewById(R.id.et_phone)).setText(mobile);
        tap(register.findViewById(R.id.tv_gain_smscode));
        waitForToast("验证码已发送");
        TextView code = register.findViewById(R.id.et_code);
        // Prefixing a digit makes the code wrong, so the server rejects it before the right one is
        // tried.
        code.setText("1" + smsCode(mobile));
        tap(register.findViewById(R.id.tv_register));
        waitForToast("短信验证码有误");
        code.setText(smsCode(mobile));
        tap(register.findViewById(R.id.tv_register));
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // 1015 is the result code registration leaves for the login screen.
        assertEquals(1015, shadowOf(register).getResultCode());

        // Handing the result back lets the login screen continue with a normal SMS login for the
        // new mobile.
        shadowOf(login).receiveResult(started.intent, 1015, null);
        ((TextView) login.findViewById(R.id.et_phone)).setText(mobile);
        tap(login.findViewById(R.id.tv_gain_smscode));
        waitForToast("验证码已发送");
        ((TextView) login.findViewById(R.id.et_code)).setText(smsCode(mobile));
        tap(login.findViewById(R.id.tv_login));
        waitFor(login::isFinishing);
        assertEquals(1017, shadowOf(login).getResultCode());
    }

    @Test
    public void takenMobileOffersLoginWithThatMobile() throws Exception {
        MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        View link = login.findViewById(R.id.tv_register);
        waitFor(() -> link.getVisibility() == View.VISIBLE);
        tap(link);
        Intent started = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
        ((TextView) register.findViewById(R.id.et_phone)).setText("13800000000");
        tap(register.findViewById(R.id.tv_gain_smscode));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该手机号已在平台存在，是否直接登录？",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Confirming the dialog finishes registration with result 1015 and an intent carrying the
        // mobile.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertEquals(1015, shadowOf(register).getResultCode());
        Intent result = shadowOf(register).getResultIntent();
        assertEquals("13800000000", result.getStringExtra("mobile"));

        shadowOf(login).receiveResult(started, 1015, result);
        // The login screen copies the returned mobile into its phone field.
        assertEquals("13800000000", ((TextView) login.findViewById(R.id.et_phone)).getText().toString());
    }
}
