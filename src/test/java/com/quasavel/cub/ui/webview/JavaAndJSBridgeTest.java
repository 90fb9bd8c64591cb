/*
 * Calls each function of the JavaScript bridge registered as "App" on a CubWebViewActivity and
 * checks the page's answer, a javascript:sdk_nativeCallback URL shaped by callback. Each test
 * opens a page with the shared open helper and calls js. It then plays the other side: permission
 * results, the scanner, the picture picker, the WeChat app or the checkout. Their results are fed
 * back with receiveResult. installWeChat and weChatAnswersPay play the WeChat app's part so the
 * SDK accepts the package and its pay reply.
 */
package com.quasavel.cub.ui.webview;

import static com.quasavel.cub.ui.webview.CubWebViewActivityTest.open;
import static com.quasavel.cub.ui.webview.CubWebViewActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.braletec.picture.lib.PictureSelectorActivity;
import com.braletec.uikit.NoScrollViewPager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.ui.main.MainActivity;
import com.quasavel.cub.ui.message.ui.AboutCubActivity;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.wxapi.WXPayEntryActivity;
import com.quasavel.cub.zxing.activity.CaptureActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class JavaAndJSBridgeTest extends CubTestBase {

    /**
     * Idling the main looper runs work the bridge posts, so checks made right after the call see
     * its effects.
     */
    private static void js(BaseWebViewActivity a, String name, String params) {
        ((JavaAndJSBridge) web(a).getJavascriptInterface("App")).native_launchFunc(name, params);
        ShadowLooper.shadowMainLooper().idle();
    }

    /**
     * The name and the JSON both sit inside single-quoted JavaScript strings, so json must be
     * passed already escaped the way the bridge escapes it.
     */
    private static String callback(String name, String json) {
        return "javascript:sdk_nativeCallback('" + name + "','" + json + "')";
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static void installWeChat() throws Exception {
        // The fake package carries the signature the SDK itself holds, so its check of the
        // installed WeChat package passes. The pay-entry meta-data is also filled in before the
        // package is installed.
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sign.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** What the WeChat app does once the user has paid or not: it calls the app's WXPayEntryActivity. */
    private static void weChatAnswersPay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.quasavel.cub";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        Application app = RuntimeEnvironment.getApplication();
        // Overriding getPackageName makes the message appear to come from the WeChat package. The
        // token extra is added to the intent it starts before WXPayEntryActivity is built from it.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent back = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXPayEntryActivity.class, back).setup();
    }

    @Test
    public void scanQRCodeAnswersTheScannedText() throws Exception {
        CubWebViewActivity a = open("/shop/list.html", false);
        grant(Manifest.permission.CAMERA);
        js(a, "scanQRCode7", "{}");
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // Request code 1102 tags the scan result when it comes back.
        assertEquals(1102, scan.requestCode);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode("it's \"paid\"", BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 frame of width w and height h holds w*h luminance bytes followed by w*h/2
        // chroma bytes, so a 640x480 preview needs 460800 bytes. Only the luminance plane is
        // filled: 0 for set QR modules and 255 otherwise.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
        }
        capture.onPreviewFrame(frame, camera);
        shadowOf(a).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The scanned text is JSON-escaped and then escaped for JavaScript. The double quote
        // becomes \" and then \\", and the apostrophe becomes \' so it cannot end the
        // single-quoted string. The name scanQRCode7 still reaches the scan function and is echoed
        // in full.
        assertEquals(callback("scanQRCode7", "{\"resultStr\":\"it\\'s \\\\\"paid\\\\\"\"}"), web(a).getLastLoadedUrl());
    }

    @Test
    public void scanDeniedToastsAndCancelledScanAnswersNothing() {
        CubWebViewActivity a = open("/shop/list.html", false);
        js(a, "scanQRCode", "{}");
        // Without camera permission the call asks for it, and a denial under request code 1000
        // only shows a toast.
        a.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请开启相机访问权限", ShadowToast.getTextOfLatestToast());
        shadowOf(a).getNextStartedActivity(); // the system's permission dialog
        // After the permission dialog's intent nothing else was started, so the scanner never
        // opened.
        assertNull(shadowOf(a).getNextStartedActivity());
        grant(Manifest.permission.CAMERA);
        js(a, "scanQRCode", "{}");
        // A cancelled scan sends no callback, so the last loaded URL is still the page itself.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(baseUrl + "/shop/list.html", web(a).getLastLoadedUrl());
    }

    @Test
    public void chooseImgFileAnswersTheBase64OfEachPickedPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MatrixCursor gallery = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (String text : new String[]{"first picture", "second picture"}) {
            File f = new File(app.getCacheDir(), text.replace(' ', '_'));
            try (OutputStream out = new FileOutputStream(f)) {
                out.write(text.getBytes());
            }
            gallery.addRow(new Object[]{f.getPath()});
        }
        // A provider registered under the media authority makes every gallery query return the two
        // cache files just written.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return gallery; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        CubWebViewActivity a = open("/account/customerInfo/index.html", false);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js(a, "chooseImgFile3", "{\"count\":2}");
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Request code 188 tags the picker result, and count 2 lets two pictures be chosen.
        assertEquals(188, pick.requestCode);
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        LinearLayout root = (LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView grid = (RecyclerView) root.getChildAt(1);
        // Tapping grid children 1 and 2, then child 2 of the root's first row, picks both files
        // and finishes the picker, which the two-entry callback below needs.
        grid.getChildAt(1).performClick();
        grid.getChildAt(2).performClick();
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Each picked file becomes one image64 entry in pick order, and the array's quotes are
        // escaped as \" for the single-quoted JavaScript string.
        assertEquals(callback("chooseImgFile3", "[{\\\"image64\\\":\\\"Zmlyc3QgcGljdHVyZQ==\\\"},{\\\"image64\\\":\\\"c2Vjb25kIHBpY3R1cmU=\\\"}]"),
                web(a).getLastLoadedUrl());
    }

    @Test
    public void chooseCameraAnswersTheBase64OfTheTakenPhoto() throws Exception {
        CubWebViewActivity a = open("/account/customerInfo/index.html", false);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        js(a, "chooseCamera", "{}");
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        // The picker opens the camera at once. The photo is written into the picker's external
        // Pictures folder, under the last path segment of EXTRA_OUTPUT, before the camera result
        // is returned.
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(picker.getExternalFilesDir("Pictures"), output.getLastPathSegment()))) {
            out.write("a photo".getBytes());
        }
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(callback("chooseCamera", "[{\\\"image64\\\":\\\"YSBwaG90bw==\\\"}]"), web(a).getLastLoadedUrl());
    }

    @Test
    public void wxPayWithoutWeChatToastsAndGoesBack() {
        CubWebViewActivity a = open("/account/membership/index.html", false);
        // With no WeChat installed, the pay call shows a toast and makes the web view go back one
        // step.
        web(a).setCanGoBack(true);
        js(a, "wxPay", "{}");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(1, web(a).getGoBackInvocations());
    }

    @Test
    public void wxPaySendsThePayReqAndAnswersWeChatsResult() throws Exception {
        installWeChat();
        CubWebViewActivity a = open("/account/membership/index.html", false);
        String[] answers = {"ok", "cancel", "fail"};
        int[] codes = {0, -2, -1};
        // Each round uses a new name, wxPay0 to wxPay2, so the callbacks can be told apart. The
        // error codes 0, -2 and -1 map to ok, cancel and fail in err_msg.
        for (int i = 0; i < 3; i++) {
            js(a, "wxPay" + i, "{\"partnerid\":\"p1\",\"prepayid\":\"wx42\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
            Intent toWeChat = shadowOf(a.getApplication()).getNextStartedActivity();
            assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
            assertEquals("wx42", toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
            // isGoCcbPay stays false on the WeChat route, while hsbPay below sets it.
            assertFalse(BaseApplication.isGoCcbPay);
            weChatAnswersPay(codes[i]);
            assertEquals(callback("wxPay" + i, "{\"err_msg\":\"get_brand_wcpay_request:" + answers[i] + "\"}"), web(a).getLastLoadedUrl());
        }
    }

    @Test
    public void hsbPayOpensTheCheckoutAndAnswersItsUnpaidResult() {
        CubWebViewActivity a = open("/account/membership/index.html", false);
        js(a, "hsbPay", "{\"transactionNo\":\"T100\",\"payUrl\":\"" + baseUrl + "/pay/ccb.html\"}");
        Intent checkout = shadowOf(a).getNextStartedActivity();
        assertEquals("T100", checkout.getStringExtra("Py_Ordr_No"));
        assertEquals(baseUrl + "/pay/ccb.html", checkout.getStringExtra("url"));
        assertTrue(BaseApplication.isGoCcbPay);
        // Building the checkout activity from the started intent, with nothing paid, is enough for
        // the page to get err_msg fail.
        Robolectric.buildActivity(android.ccb.llbt.sdklibrary.LoadCheckDeskActivity.class, checkout).setup();
        assertEquals(callback("hsbPay", "{\"err_msg\":\"fail\"}"), web(a).getLastLoadedUrl());
    }

    @Test
    public void sharesOpenTheBoardAndFaceToFaceLoadsTheInviteLink() throws Exception {
        installWeChat();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CubWebViewActivity a = open("/account/invite/index.html", false);
        js(a, "wxShare", "{\"img_url\":\"" + baseUrl + "/static/activity.png\",\"title\":\"T\",\"description\":\"D\",\"link\":\"" + baseUrl + "/x.html\"}");
        // The first board is only checked for its two items; the second share is the one answered
        // with item 0.
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("微信好友,朋友圈", String.join(",", (CharSequence[]) board.getItems()));
        js(a, "wxShare", "{\"img_url\":\"" + baseUrl + "/static/none.jpg\",\"title\":\"T\",\"description\":\"D\",\"link\":\"" + baseUrl + "/x.html\"}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The WeChat launch is waited for rather than read at once, because it happens after the
        // js call has returned.
        waitFor(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", shadowOf(a.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String poster = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        js(a, "recommendToRegister", "{\"recommendImg\":\"" + poster + "\"}");
        board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("微信好友,朋友圈", String.join(",", (CharSequence[]) board.getItems()));
        board.clickOnItem(1);
        Intent toWeChat = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        // Only the golf invite adds a third item, and choosing it loads recommendLink against
        // baseUrl in the same web view.
        js(a, "recommendToGolfMembership", "{\"recommendLink\":\"/account/golf/membership/invite.html?id=7\",\"recommendImg\":\"" + poster + "\"}");
        board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("微信好友,朋友圈,面对面", String.join(",", (CharSequence[]) board.getItems()));
        board.clickOnItem(2);
        assertEquals(baseUrl + "/account/golf/membership/invite.html?id=7", web(a).getLastLoadedUrl());
    }

    @Test
    public void requestGeoPermissionsAnswersEmptyObjectEitherWay() {
        CubWebViewActivity a = open("/hotel/search.html", false);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
        js(a, "requestGeoPermissions1", "{}");
        // The call asks for all three location permissions in one request.
        assertEquals(location.length, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        a.onRequestPermissionsResult(1000, location, new int[]{0, 0, 0});
        assertEquals(callback("requestGeoPermissions1", "{}"), web(a).getLastLoadedUrl());
        js(a, "requestGeoPermissions2", "{}");
        // Any denied location permission brings the toast, yet the page gets {} either way.
        a.onRequestPermissionsResult(1000, location, new int[]{-1, -1, 0});
        assertEquals("请开启位置信息访问权限", ShadowToast.getTextOfLatestToast());
        assertEquals(callback("requestGeoPermissions2", "{}"), web(a).getLastLoadedUrl());
    }

    @Test
    public void showNoticeDialogOnlyWhileNotificationsAreOffAndOnceADay() {
        CubWebViewActivity a = open("/account/setting/index.html", false);
        NotificationManager nm = a.getSystemService(NotificationManager.class);
        js(a, "showNoticeDialog", "{}");
        // While notifications are enabled, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(nm).setNotificationsEnabled(false);
        js(a, "showNoticeDialog", "{}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Pressing OK stores noticeDialogTime. A later call the same day shows nothing new, so
        // only one dialog was ever shown.
        assertTrue(SpUtils.getInstance().getString("noticeDialogTime").length() > 0);
        js(a, "showNoticeDialog", "{}");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aboutCubOpensAbout() {
        CubWebViewActivity a = open("/account/setting/index.html", false);
        js(a, "aboutCub", "{}");
        assertEquals(AboutCubActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipFunctionsClosePageAndBringTheirTabUp() {
        // MainActivity is built first so its pager can be watched; each skip function finishes the
        // web page and switches that pager's tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoScrollViewPager pager = main.findViewById(R.id.vp_content);
        String[] names = {"skipToOrderCenter", "skipToCustomerCenter", "skipToHomePage"};
        // In the order 1, 2, 0 each expected tab differs from the one before, so every switch is
        // actually observed.
        int[] tabs = {1, 2, 0};
        for (int i = 0; i < 3; i++) {
            CubWebViewActivity a = open("/account/setting/index.html", false);
            js(a, names[i], "");
            assertTrue(a.isFinishing());
            assertEquals(tabs[i], pager.getCurrentItem());
        }
    }

    @Test
    public void backLeavesAndUnknownNamesDoNothing() {
        CubWebViewActivity a = open("/account/setting/index.html", false);
        // An unknown name starts nothing, loads nothing and keeps the page open.
        js(a, "notAFunction", "{}");
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(baseUrl + "/account/setting/index.html", web(a).getLastLoadedUrl());
        js(a, "back", "");
        assertTrue(a.isFinishing());
    }
}
