/*
 * Robolectric tests of the SMS login screen against the CubTestBase test server: sending a code
 * and the countdown that follows, wrong and right codes, a mobile that logs in with no code, input
 * checks, and unknown mobiles with registration open or closed. Its static helpers tap,
 * waitForToast and registerOnServer are shared with other login tests in the package.
 */
package com.quasavel.cub.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MobileLoginActivityTest extends CubTestBase {

    /** A tap long after the last one: the fast-click guard's time may be left from another test's clock. */
    static void tap(View view) throws Exception {
        setStatic(CommonUtils.class, "lastClickTime", Long.MAX_VALUE);
        // Idling advances the main looper clock by a second before the click.
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void registerOnServer(String mobile) throws Exception {
        // The register call needs the code that the preceding sendSmsCode call made the server
        // issue; smsCode reads that code back for the mobile.
        call("/api/customer/sendSmsCode?mobile=" + mobile + "&smsType=REGISTER", null);
        call("/api/customer/register?mobile=" + mobile + "&smsCode=" + smsCode(mobile), null);
    }

    @Test
    public void registeredMobileGetsCodeAndLogsIn() throws Exception {
        String mobile = "13708000001";
        registerOnServer(mobile);
        MobileLoginActivity activity = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        TextView gain = activity.findViewById(R.id.tv_gain_smscode);
        TextView phone = activity.findViewById(R.id.et_phone);
        TextView code = activity.findViewById(R.id.et_code);
        phone.setText(mobile);
        tap(gain);
        waitForToast("验证码已发送");
        // Right after sending, the button shows a 60-second countdown and is disabled so it cannot
        // be pressed again.
        assertEquals("60秒后重新获取", gain.getText().toString());
        assertFalse(gain.isEnabled());

        String right = smsCode(mobile);
        // A wrong code that cannot match: 000000 unless the right code is 000000, in which case
        // 111111.
        code.setText(right.equals("000000") ? "111111" : "000000");
        tap(activity.findViewById(R.id.tv_login));
        waitForToast("短信验证码有误");
        code.setText(right);
        tap(activity.findViewById(R.id.tv_login));
        waitFor(activity::isFinishing);
        // 1017 is the result code a successful login leaves for the caller.
        assertEquals(1017, shadowOf(activity).getResultCode());
        assertTrue(call("/api/customer/getCustomerInfo", SpUtils.getInstance().getString("authorization")).contains(mobile));
    }

    @Test
    public void reviewAccountLogsInWithoutCode() throws Exception {
        MobileLoginActivity activity = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_phone)).setText("19900000000");
        tap(activity.findViewById(R.id.tv_login));
        waitFor(activity::isFinishing);
        assertEquals(1017, shadowOf(activity).getResultCode());
        assertFalse(SpUtils.getInstance().getString("authorization").isEmpty());
    }

    @Test
    public void badOrUnknownMobilesAreRefused() throws Exception {
        MobileLoginActivity activity = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        TextView phone = activity.findViewById(R.id.et_phone);
        View gain = activity.findViewById(R.id.tv_gain_smscode);
        View register = activity.findViewById(R.id.tv_register);
        // The register link only appears once the screen has loaded that registration is open;
        // tapping earlier would test the wrong state.
        waitFor(() -> register.getVisibility() == View.VISIBLE);
        tap(gain);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits is too short, so an inline error shows instead of a request being sent.
        phone.setText("1370800");
        tap(gain);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_mobile_error).getVisibility());
        phone.setText("13708000002");
        tap(gain);
        // A well-formed but unknown number reaches the server, which refuses it; the inline error
        // is hidden again.
        waitForToast("该手机号不存在，请先注册");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_mobile_error).getVisibility());
        tap(register);
        // The register link starts registration for a result with request code 1014.
        assertEquals(1014, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void closedRegistrationHidesLinkAndPointsToWechat() throws Exception {
        // The test server's seed data is read by reflection; setting registerOpen to false makes
        // the server report registration closed.
        JsonObject seed = (JsonObject) getField(server, "seed");
        seed.addProperty("registerOpen", false);
        try {
            MobileLoginActivity activity = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
            ((TextView) activity.findViewById(R.id.et_phone)).setText("13708000002");
            tap(activity.findViewById(R.id.tv_gain_smscode));
            waitForToast("该手机号不存在，请使用微信登录");
            assertEquals(View.GONE, activity.findViewById(R.id.tv_register).getVisibility());
        } finally {
            // The server is shared by every test, so the flag is restored even when an assertion
            // fails.
            seed.addProperty("registerOpen", true);
        }
    }

    /**
     * Looks only at fields declared on the object's own class, not on its superclasses.
     */
    private static Object getField(Object target, String name) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
