/*
 * Robolectric tests of the login screen: hidden phone login revealed by title taps, the agreement
 * and privacy links, the result on back, and WeChat login for bound and unbound accounts along
 * with its effect on the main screen. WeChat is simulated by swapping the private wxApi field of
 * the CCBWXPayAPI singleton for a dynamic proxy that reports the app as installed and records each
 * sendReq request. wechatAnswers then plays WeChat's reply by starting WXEntryActivity with an
 * auth code. uninstallWechat puts the real object back after each test, so tests that never call
 * installWechat see WeChat as missing. The tests also use CubTestBase's baseUrl, call, smsCode and
 * waitFor against its test server.
 */
package com.quasavel.cub.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ccb.ccbnetpay.platform.CCBWXPayAPI;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.MainActivity;
import com.quasavel.cub.ui.main.fragment.MyOrderFragment;
import com.quasavel.cub.ui.main.fragment.OrderListFragment;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.view.X5WebView;
import com.quasavel.cub.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

public class LoginActivityTest extends CubTestBase {
    /**
     * Every request given to the proxy's sendReq, in order; tests read its size to tell how far a
     * login has gone.
     */
    private final List<BaseReq> wechatRequests = new ArrayList<>();
    private Field wxApi;
    /**
     * The object the singleton held before the proxy replaced it, put back after the test.
     */
    private Object realWxApi;

    /** WeChat is installed: the requests the app sends it are kept, for the test to answer as WeChat would. */
    private void installWechat() throws Exception {
        wxApi = CCBWXPayAPI.class.getDeclaredField("wxApi");
        wxApi.setAccessible(true);
        realWxApi = wxApi.get(CCBWXPayAPI.getInstance());
        // The handler returns true for isWXAppInstalled, returns true for sendReq after recording
        // the request (add always returns true for an ArrayList), and returns false for every
        // other method.
        wxApi.set(CCBWXPayAPI.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("isWXAppInstalled")
                        || method.getName().equals("sendReq") && wechatRequests.add((BaseReq) args[0])));
    }

    @After
    public void uninstallWechat() throws Exception {
        // The field lives on a shared singleton, so leaving the proxy in place would make later
        // tests, such as the not-installed toast check, see WeChat installed.
        if (wxApi != null) wxApi.set(CCBWXPayAPI.getInstance(), realWxApi);
    }

    /** The user taps the WeChat button and consents; a bound account is authorised again and logs in. */
    private void wechatLogin(LoginActivity login, String code) {
        // Trace for a bound account: the click sends request 0, the first answer makes the app
        // send request 1 (waited for as size 2), and the second answer completes the login, which
        // finishes the activity.
        login.findViewById(R.id.ll_wx_login).performClick();
        wechatAnswers(code);
        waitFor(() -> wechatRequests.size() == 2);
        wechatAnswers(code);
        waitFor(login::isFinishing);
    }

    /** Does what the WeChat app does after the user consents: starts the app's WXEntryActivity with the auth code. */
    static void wechatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Under Robolectric the send only records the start, so the intent is taken from the
        // application's queue and given the token extra the WeChat app would carry.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // Running setup makes WXEntryActivity handle the response just as it would when started by
        // WeChat.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void titleTapsRevealPhoneLoginAndLinksAndBackAnswer() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View title = activity.findViewById(R.id.tvLoginTxt);
        View mobileLogin = activity.findViewById(R.id.tv_mobile_login);
        // Idling first lets any startup timers run out before the taps are counted.
        shadowMainLooper().idleFor(Duration.ofSeconds(5));
        // Taps 800 ms apart are too slow to count together, so the phone login row stays hidden.
        for (int i = 0; i < 5; i++) {
            title.performClick();
            shadowMainLooper().idleFor(Duration.ofMillis(800));
        }
        assertEquals(View.GONE, mobileLogin.getVisibility());
        // Five taps with no clock advance in between are counted together and reveal the row.
        for (int i = 0; i < 5; i++) title.performClick();
        assertEquals(View.VISIBLE, mobileLogin.getVisibility());

        ShadowActivity shadow = shadowOf(activity);
        mobileLogin.performClick();
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(MobileLoginActivity.class.getName(), next.intent.getComponent().getClassName());
        // The phone login screen is started for a result with request code 1016, which this screen
        // then handles.
        assertEquals(1016, next.requestCode);
        activity.findViewById(R.id.tv_cub_agreement).performClick();
        assertEquals(baseUrl + "/login/userAgreement.html", shadow.getNextStartedActivity().getStringExtra("webUrl"));
        activity.findViewById(R.id.tv_private_policy).performClick();
        Intent web = shadow.getNextStartedActivity();
        assertEquals(CubWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(baseUrl + "/login/privacy.html", web.getStringExtra("webUrl"));

        // Back leaves result code 1007 and finishes the screen instead of returning without a
        // result.
        activity.onBackPressed();
        assertEquals(1007, shadow.getResultCode());
        assertTrue(activity.isFinishing());
        // No proxy was installed in this test, so the app finds WeChat missing and shows a toast
        // rather than sending a request.
        activity.findViewById(R.id.ll_wx_login).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boundWechatAccountIsAuthorisedAgainAndLogsIn() throws Exception {
        installWechat();
        // lastUrl is the page the user came from; it must come back in the login success event.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("lastUrl", baseUrl + "/account/index.html");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        wechatLogin(activity, "wx-demo");
        assertTrue(wechatRequests.get(1) instanceof SendAuth.Req);
        String token = SpUtils.getInstance().getString("authorization");
        // The token saved under "authorization" belongs to the account that the test server ties
        // to the code "wx-demo", whose mobile is 13800000000.
        assertTrue(call("/api/customer/getCustomerInfo", token).contains("13800000000"));
        // The event is sticky, so it can be read after it was posted without registering a
        // subscriber first.
        WXLoginSuccessEvent event = EventBus.getDefault().getStickyEvent(WXLoginSuccessEvent.class);
        assertEquals(baseUrl + "/account/index.html", event.getLastUrl());
    }

    @Test
    public void unboundWechatAccountBindsANewMobileThenLogsInAsIt() throws Exception {
        installWechat();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.ll_wx_login).performClick();
        wechatAnswers("wx-unbound-17");
        shadowOf(activity).getNextStartedActivityForResult(); // WeChat's start of WXEntryActivity
        // A one-element array lets the lambda store the intent it finds, since lambdas cannot
        // assign local variables.
        ShadowActivity.IntentForResult[] bind = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (bind[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(BindMobileActivity.class.getName(), bind[0].intent.getComponent().getClassName());
        assertEquals(1012, bind[0].requestCode);
        // An unbound account gets no second authorisation before binding: only the first request
        // has been sent.
        assertEquals(1, wechatRequests.size());

        String mobile = "13717000017";
        BindMobileActivity binding = Robolectric.buildActivity(BindMobileActivity.class, bind[0].intent).setup().get();
        ((TextView) binding.findViewById(R.id.et_phone)).setText(mobile);
        MobileLoginActivityTest.tap(binding.findViewById(R.id.tv_gain_smscode));
        MobileLoginActivityTest.waitForToast("验证码已发送");
        ((TextView) binding.findViewById(R.id.et_code)).setText(smsCode(mobile));
        MobileLoginActivityTest.tap(binding.findViewById(R.id.bt_done));
        waitFor(binding::isFinishing);
        // These activities are built separately, so the binding screen's result is handed to the
        // login screen by hand; this makes the login screen send request 1.
        shadowOf(activity).receiveResult(bind[0].intent, shadowOf(binding).getResultCode(), null);
        assertEquals(2, wechatRequests.size());
        // The same code now maps to the newly bound mobile, so this answer completes the login.
        wechatAnswers("wx-unbound-17");
        waitFor(activity::isFinishing);
        assertTrue(call("/api/customer/getCustomerInfo", SpUtils.getInstance().getString("authorization")).contains(mobile));
    }

    @Test
    public void loginReloadsOrderListAndOpenPage() throws Exception {
        installWechat();
        // Exceptions thrown on the test thread and left uncaught are collected here instead of
        // being lost, and checked at the end once the original handler is back.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler host = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        waitFor(() -> orderList(main) != null);
        // While logged out, the order list shows its login placeholder.
        assertEquals(View.VISIBLE, orderList(main).getView().findViewById(R.id.page_login).getVisibility());
        Intent page = new Intent(main, CubWebViewActivity.class).putExtra("webUrl", baseUrl + "/index.html").putExtra("type", "test");
        CubWebViewActivity web = Robolectric.buildActivity(CubWebViewActivity.class, page).setup().get();
        ViewGroup container = web.findViewById(R.id.webView);
        // An open web page is needed to check that a login also reloads pages already showing.
        waitFor(() -> (baseUrl + "/index.html").equals(((X5WebView) container.getChildAt(0)).getUrl()));

        Intent start = new Intent(main, LoginActivity.class).putExtra("lastUrl", baseUrl + "/account/index.html");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        wechatLogin(login, "wx-demo");
        // After login, the open page navigates to the lastUrl passed to the login screen.
        waitFor(() -> (baseUrl + "/account/index.html").equals(((X5WebView) container.getChildAt(0)).getUrl()));
        // The fragment may be rebuilt while it reloads, so it is looked up again on each poll and
        // a missing one counts as not ready.
        waitFor(() -> {
            OrderListFragment list = orderList(main);
            RecyclerView rv = list == null ? null : list.getView().findViewById(R.id.rv_order_list);
            return rv != null && rv.getAdapter().getItemCount() > 0;
        });
        assertEquals(View.GONE, orderList(main).getView().findViewById(R.id.page_login).getVisibility());
        Thread.currentThread().setUncaughtExceptionHandler(host);
        assertEquals("[]", crashes.toString());
    }

    /** The order list page that shows in the orders tab. */
    private static OrderListFragment orderList(MainActivity main) {
        // Returns null until the orders tab has created a resumed OrderListFragment, which is why
        // callers poll. The isResumed check picks the page on screen when the tab holds several
        // list pages.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof MyOrderFragment)) continue;
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof OrderListFragment && page.isResumed()) return (OrderListFragment) page;
            }
        }
        return null;
    }
}
