/*
 * Hosts a web-view fragment in a bare FragmentActivity and calls the JavaScript bridge registered
 * as "App" directly. PageFragment supplies the web view and URL the base fragment needs. Each
 * bridge call is followed by an idle of the main looper and a check of the started activity, the
 * toast or the last loaded URL.
 */
package com.quasavel.cub.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.ui.message.ui.AboutCubActivity;
import com.quasavel.cub.view.X5WebView;
import com.quasavel.cub.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;

public class BaseWebViewFragmentTest extends CubTestBase {

    /** A page of the app's kind: the subclass gives the fragment its web view and URL. */
    public static class PageFragment extends BaseWebViewFragment {
        @Override
        public void initView(View rootView) {
            // The web view is created after super.initView and before initWebView, and the page is
            // loaded only once both have run.
            super.initView(rootView);
            webView = new X5WebView(getActivity(), null, null);
            initWebView();
            webView.loadUrl(baseUrl + "/account/index.html");
        }
    }

    @Test
    public void fragmentLoadsItsPageAndAnswersItsBridgeFunctions() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment page = new PageFragment();
        // commitNow attaches the fragment synchronously, so initView has already loaded the page
        // by the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowWebView web = shadowOf((WebView) page.webView.getView());
        assertEquals(baseUrl + "/account/index.html", web.getLastLoadedUrl());
        JavaAndJSBridgeFragment bridge = (JavaAndJSBridgeFragment) web.getJavascriptInterface("App");

        // With camera permission already granted, the scan call goes straight to the capture
        // activity without asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bridge.native_launchFunc("scanQRCode2", "{}");
        ShadowLooper.shadowMainLooper().idle();
        ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan result comes back through the host activity, and the bridge answers by loading
        // a javascript: URL that hands the full function name and a resultStr JSON to the page.
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("cub_scan_result", "CUB-1"));
        assertEquals("javascript:sdk_nativeCallback('scanQRCode2','{\"resultStr\":\"CUB-1\"}')", web.getLastLoadedUrl());

        // Location permission is not granted here, so the bridge shows a toast and still answers
        // with an empty JSON object.
        bridge.native_launchFunc("requestGeoPermissions", "{}");
        ShadowLooper.shadowMainLooper().idle();
        assertEquals("请开启位置信息访问权限", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:sdk_nativeCallback('requestGeoPermissions','{}')", web.getLastLoadedUrl());

        bridge.native_launchFunc("aboutCub", "{}");
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(AboutCubActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        bridge.native_launchFunc("recommendToGolfMembership", "{\"recommendLink\":\"/account/golf/invite.html\",\"recommendImg\":\""
                + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");
        ShadowLooper.shadowMainLooper().idle();
        // Item 2 of the share board loads recommendLink, resolved against baseUrl.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(baseUrl + "/account/golf/invite.html", web.getLastLoadedUrl());
    }
}
