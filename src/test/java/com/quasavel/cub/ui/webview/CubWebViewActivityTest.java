/*
 * Opens CubWebViewActivity with different extras and checks how it prepares and drives its web
 * view. That covers the login cookie and stored token before the first load, the title bar and the
 * error overlay. It also covers back navigation and the tel:, login and map URLs its WebViewClient
 * intercepts. JavaAndJSBridgeTest shares the static helpers web and open. open blocks until the
 * expected URL is the last one loaded, because that load can happen after setup returns.
 */
package com.quasavel.cub.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.cookie.CookieManger;
import com.quasavel.cub.ui.login.LoginActivity;
import com.quasavel.cub.ui.login.MobileLoginActivity;
import com.quasavel.cub.utils.SpUtils;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.ServerSocket;
import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CubWebViewActivityTest extends CubTestBase {

    /**
     * The X5 wrapper exposes a platform WebView through getView, and that view's shadow records
     * loads, history and clients.
     */
    static ShadowWebView web(BaseWebViewActivity a) {
        return shadowOf((WebView) a.webView.getView());
    }

    static CubWebViewActivity open(Intent extras, String loads) {
        CubWebViewActivity a = Robolectric.buildActivity(CubWebViewActivity.class, extras).setup().get();
        waitFor(() -> loads.equals(web(a).getLastLoadedUrl()));
        return a;
    }

    /**
     * Builds the extras for a plain page: the full URL, type HomeFragment and whether the title
     * bar is wanted.
     */
    static CubWebViewActivity open(String path, boolean title) {
        return open(new Intent().putExtra("webUrl", baseUrl + path).putExtra("type", "HomeFragment").putExtra("isNeedTitle", title), baseUrl + path);
    }

    /**
     * Saves the cookie in the app's own cookie jar for the root of baseUrl; Path=/ makes it match
     * every page path.
     */
    private static void storeAppCookie(String value) {
        HttpUrl url = HttpUrl.get(baseUrl + "/");
        CookieManger.getInstance(RuntimeEnvironment.getApplication()).saveFromResponse(url, Collections.singletonList(Cookie.parse(url, value + "; Path=/")));
    }

    @Test
    public void pageWithLiveTokenGetsCookiesTitleBarAndTitle() throws Exception {
        // The live token from a real login is stored as a cookie here. Once the page opens, it
        // must also show up in SpUtils under authorization and in the web view's cookie manager.
        String token = loginReviewAccount();
        storeAppCookie("AUTHORIZATION=" + token);
        CubWebViewActivity a = open("/account/setting/index.html", true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rv_title).getVisibility());
        assertTrue(CookieManager.getInstance().getCookie(baseUrl).contains("AUTHORIZATION=" + token));
        assertEquals(token, SpUtils.getInstance().getString("authorization"));
        // Feeding a page title to the chrome client is what fills the title text view.
        web(a).getWebChromeClient().onReceivedTitle((WebView) a.webView.getView(), "设置");
        assertEquals("设置", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void deadTokenIsWipedBeforeThePageLoads() {
        // A dead token is wiped from SpUtils, the cookie jar and the web view's cookies before the
        // page loads; the web cookie may be null or merely lack the value.
        SpUtils.getInstance().putString("authorization", "dead");
        storeAppCookie("AUTHORIZATION=dead");
        CubWebViewActivity a = open("/product/index.html", false);
        assertEquals(View.GONE, a.findViewById(R.id.rv_title).getVisibility());
        assertEquals("", SpUtils.getInstance().getString("authorization"));
        assertTrue(CookieManger.getInstance(a).getCookieStore().getCookies().isEmpty());
        String cookie = CookieManager.getInstance().getCookie(baseUrl);
        assertTrue(cookie == null || !cookie.contains("dead"));
    }

    @Test
    public void failedTokenCheckKeepsTheLoginAndShowsTheErrorPage() throws Exception {
        String token = loginReviewAccount();
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the token check cannot connect at all.
        try (ServerSocket closed = new ServerSocket(0)) {
            BaseHttpContent.baseUrl = BaseHttpContent.baseUrlTest = "http://127.0.0.1:" + closed.getLocalPort();
        }
        // open is not used here because the page never reaches webUrl; the visible overlay is the
        // signal, with about:blank loaded and the token left in place.
        CubWebViewActivity a = Robolectric.buildActivity(CubWebViewActivity.class,
                new Intent().putExtra("webUrl", baseUrl + "/account/index.html").putExtra("type", "HomeFragment")).setup().get();
        View error = a.findViewById(R.id.webview_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("about:blank", web(a).getLastLoadedUrl());
        assertEquals(token, SpUtils.getInstance().getString("authorization"));
    }

    @Test
    public void loadErrorShowsOverlayAndTappingItReloadsOrGoesBack() {
        CubWebViewActivity a = open("/hotel/search.html", false);
        WebView view = (WebView) a.webView.getView();
        View error = a.findViewById(R.id.webview_error);
        // The error uses code -2 and the failed page's URL. Loading about:blank before tapping
        // makes the reload observable, because the last loaded URL must change back to the failed
        // page.
        web(a).getWebViewClient().onReceivedError(view, -2, "net::ERR_FAILED", baseUrl + "/hotel/search.html");
        assertEquals(View.VISIBLE, error.getVisibility());
        a.webView.loadUrl("about:blank");
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        waitFor(() -> (baseUrl + "/hotel/search.html").equals(web(a).getLastLoadedUrl()));

        // Once the web view can go back, tapping the overlay goes back one step instead of
        // reloading.
        web(a).setCanGoBack(true);
        web(a).getWebViewClient().onReceivedError(view, -2, "net::ERR_FAILED", baseUrl + "/hotel/list.html");
        error.performClick();
        assertEquals(1, web(a).getGoBackInvocations());
    }

    @Test
    public void backGoesBackInHistoryAndLeavesAtStartOrHome() {
        String start = baseUrl + "/hotel/search.html";
        CubWebViewActivity a = open("/hotel/search.html", true);
        // History holds two entries, so the first back press steps back instead of finishing, and
        // the back arrow then finishes with RESULT_OK.
        web(a).pushEntryToHistory(start);
        web(a).pushEntryToHistory(baseUrl + "/hotel/list.html");
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(1, web(a).getGoBackInvocations());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // On the product index page, back finishes at once with no goBack call, even though there
        // are two history entries.
        CubWebViewActivity b = open("/product/index.html", false);
        web(b).pushEntryToHistory(baseUrl + "/product/index.html");
        web(b).pushEntryToHistory(baseUrl + "/account/index.html");
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertEquals(0, web(b).getGoBackInvocations());
    }

    @Test
    public void telUrlAsksForPhonePermissionThenDials() {
        CubWebViewActivity a = open("/hotel/search.html", false);
        // Returning true means the web view does not load the tel: URL itself. The activity
        // answers the permission result under request code 1000, handed back below.
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading((WebView) a.webView.getView(), "tel:4000000000"));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void loginUrlOpensLoginAndLoadsSuccessUrlAfterLogin() throws Exception {
        CubWebViewActivity a = open("/hotel/search.html", false);
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading((WebView) a.webView.getView(),
                baseUrl + "/login/index.html?successUrl=/account/offer/list.html"));
        // successUrl from the query string is joined to baseUrl and handed to the login screen as
        // lastUrl.
        Intent toLogin = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(baseUrl + "/account/offer/list.html", toLogin.getStringExtra("lastUrl"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        login.findViewById(R.id.tv_mobile_login).performClick();
        Intent toMobile = shadowOf(login).getNextStartedActivityForResult().intent;
        MobileLoginActivity mobile = Robolectric.buildActivity(MobileLoginActivity.class, toMobile).setup().get();
        ((EditText) mobile.findViewById(R.id.et_phone)).setText("19900000000");
        // The mobile login is driven on its own, and its result code is passed back to the login
        // activity by hand. The login activity then finishes and the web page loads lastUrl.
        mobile.findViewById(R.id.tv_login).performClick();
        waitFor(mobile::isFinishing);
        shadowOf(login).receiveResult(toMobile, shadowOf(mobile).getResultCode(), null);
        assertTrue(login.isFinishing());
        waitFor(() -> (baseUrl + "/account/offer/list.html").equals(web(a).getLastLoadedUrl()));
    }

    @Test
    public void mapUrlOpensBaiduMapOrAsksToInstallIt() {
        CubWebViewActivity a = open("/shop/list.html", false);
        String url = "baidumap://map/marker?location=24.48,118.09&title=Shop&content=Here";
        // The map URL is intercepted either way. Without the map package there is only a toast and
        // no started activity; once the package is installed, the URL becomes a started intent's
        // data.
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading((WebView) a.webView.getView(), url));
        assertEquals("请先安装百度地图", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(a.getPackageManager()).installPackage(baidu);
        web(a).getWebViewClient().shouldOverrideUrlLoading((WebView) a.webView.getView(), url);
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("baidumap://map/marker?location=24.48,118.09&title=Shop"));
    }

    @Test
    public void pushClickBodyGivesTheUrlToLoad() {
        // With no webUrl extra, the page loaded is the one in the push body's extra.url.
        String body = "{\"title\":\"t\",\"text\":\"x\",\"extra\":{\"url\":\"" + baseUrl + "/account/activity/vow/index.html\"}}";
        open(new Intent().putExtra("body", body), baseUrl + "/account/activity/vow/index.html");
    }
}
