package com.quasavel.cub.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

public class LoginActivityTest extends CubTestBase {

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
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void titleTapsRevealPhoneLoginAndLinksAndBackAnswer() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View title = activity.findViewById(R.id.tvLoginTxt);
        View mobileLogin = activity.findViewById(R.id.tv_mobile_login);
        shadowMainLooper().idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < 5; i++) {
            title.performClick();
            shadowMainLooper().idleFor(Duration.ofMillis(800));
        }
        assertEquals(View.GONE, mobileLogin.getVisibility());
        for (int i = 0; i < 5; i++) title.performClick();
        assertEquals(View.VISIBLE, mobileLogin.getVisibility());

        ShadowActivity shadow = shadowOf(activity);
        mobileLogin.performClick();
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(MobileLoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1016, next.requestCode);
        activity.findViewById(R.id.tv_cub_agreement).performClick();
        assertEquals(baseUrl + "/login/userAgreement.html", shadow.getNextStartedActivity().getStringExtra("webUrl"));
        activity.findViewById(R.id.tv_private_policy).performClick();
        Intent web = shadow.getNextStartedActivity();
        assertEquals(CubWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(baseUrl + "/login/privacy.html", web.getStringExtra("webUrl"));

        activity.onBackPressed();
        assertEquals(1007, shadow.getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wechatCodeLogsInAndAnnouncesLastUrl() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("lastUrl", baseUrl + "/account/index.html");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, start).setup();
        LoginActivity activity = controller.get();
        activity.findViewById(R.id.ll_wx_login).performClick();
        shadowMainLooper().idle();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        controller.pause().stop();
        wechatAnswers("wx-demo");
        controller.restart().start().resume();
        waitFor(activity::isFinishing);
        String token = SpUtils.getInstance().getString("authorization");
        assertTrue(call("/api/customer/getCustomerInfo", token).contains("13800000000"));
        WXLoginSuccessEvent event = EventBus.getDefault().getStickyEvent(WXLoginSuccessEvent.class);
        assertEquals(baseUrl + "/account/index.html", event.getLastUrl());
    }

    @Test
    public void unboundWechatCodeShowsServerMessage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        wechatAnswers("wx-unbound-8");
        waitFor(() -> "请先绑定手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SpUtils.getInstance().getString("authorization"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginReloadsOrderListAndOpenPage() {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler host = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        waitFor(() -> orderList(main) != null);
        assertEquals(View.VISIBLE, orderList(main).getView().findViewById(R.id.page_login).getVisibility());
        Intent page = new Intent(main, CubWebViewActivity.class).putExtra("webUrl", baseUrl + "/index.html").putExtra("type", "test");
        CubWebViewActivity web = Robolectric.buildActivity(CubWebViewActivity.class, page).setup().get();
        ViewGroup container = web.findViewById(R.id.webView);
        waitFor(() -> (baseUrl + "/index.html").equals(((X5WebView) container.getChildAt(0)).getUrl()));

        Intent start = new Intent(main, LoginActivity.class).putExtra("lastUrl", baseUrl + "/account/index.html");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        wechatAnswers("wx-demo");
        waitFor(login::isFinishing);
        waitFor(() -> (baseUrl + "/account/index.html").equals(((X5WebView) container.getChildAt(0)).getUrl()));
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
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof MyOrderFragment)) continue;
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof OrderListFragment && page.isResumed()) return (OrderListFragment) page;
            }
        }
        return null;
    }
}
