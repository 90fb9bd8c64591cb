/*
 * Hosts a web page in an X5WebView and acts as the native end of the page's JavaScript bridge. It
 * handles WeChat and CCB checkout-desk payment, QR scanning, photo picking, WeChat sharing,
 * location permission and jumps back to app tabs. Each request stores the page's callback name in
 * a field. The later result is sent back by loading a javascript: URL that calls
 * sdk_nativeCallback with that name and a JSON string. initWebView must run after initView,
 * because it registers for EventBus, syncs cookies and asks the presenter to check the stored
 * token. The presenter's answer in onErrorAuthToken loads the start URL, and sticky events for
 * WeChat login, pay results and refresh requests reload or call back into the page.
 */
package com.quasavel.cub.ui.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.ccb.llbt.sdklibrary.LoadCheckDeskActivity;
import android.ccb.llbt.sdklibrary.utils.PayResultCallback;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.ccb.ccbnetpay.platform.CCBWXPayAPI;
import com.braletec.picture.lib.PictureSelector;
import com.braletec.picture.lib.config.PictureMimeType;
import com.braletec.picture.lib.entity.LocalMedia;
import com.braletec.uikit.bottombar.TabSelectEvent;
import com.braletec.xupdate.widget.CustomDialog;
import com.quasavel.cub.R;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.base.BasePushActivity;
import com.quasavel.cub.base.cookie.CookieManger;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.base.mvp.BaseWebView;
import com.quasavel.cub.ui.login.WXLoginSuccessEvent;
import com.quasavel.cub.ui.main.PermissionListener;
import com.quasavel.cub.ui.message.ui.AboutCubActivity;
import com.quasavel.cub.utils.Base64Util;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.EmptyUtils;
import com.quasavel.cub.utils.NetWorkUtils;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.view.X5WebView;
import com.quasavel.cub.weixin.WXPayCodeEvent;
import com.quasavel.cub.weixin.uikit.ShareToWxDialog;
import com.quasavel.cub.zxing.activity.CaptureActivity;
import com.google.gson.JsonObject;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen, this class is the PayResultCallback for the CCB checkout desk and the
 * BaseWebView view that WebViewPresenter reports to.
 */
public class BaseWebViewActivity extends BasePushActivity implements PayResultCallback, BaseWebView {
    /**
     * Created in initWebView, so it stays null until then; onDestroy checks for that case.
     */
    protected X5WebView webView;
    protected ViewGroup webViewContainer;
    protected RelativeLayout titleBar;
    protected TextView titleView;

    protected ImageView backButton;
    protected long lastTime = 0;
    private RelativeLayout ll_webviewError;
    /**
     * Each of these holds the JavaScript callback name of the pending request of its kind, so the
     * asynchronous result can address it; a second request of the same kind overwrites the name
     * before the first answers.
     */
    private String ccbPayName;
    private String wxPayName;
    private String scanQRCodeName;
    private String geoPermissionsName;
    private String takePhotoName;
    private IWXAPI mWxApi;
    private ShareToWxDialog shareToWxDialog;
    private int mTargetScene = 0;
    private static final int THUMB_SIZE = 150;
    /**
     * Replaced with the picker's list on every successful result with request code 188.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * The start URL, reloaded by onErrorAuthToken after every token check.
     */
    private String webUrl = "";

    /**
     * Delegates to createWebViewPresenter so a subclass can supply its own presenter, which must
     * still be a WebViewPresenter because presenter is cast to that type throughout.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createWebViewPresenter();
    }

    /**
     * Passes this activity twice, once as the context and once as the BaseWebView that receives
     * results such as onErrorAuthToken and showError.
     */
    protected WebViewPresenter createWebViewPresenter() {
        return new WebViewPresenter(this, this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置背景透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The translucent pixel format is set on the window before the base onCreate runs.
        super.onCreate(savedInstanceState);
        // Registers this activity so the checkout desk's result comes back through getSDKResult.
        LoadCheckDeskActivity.setListener(this);
    }

    /**
     * Left empty, so no status bar setup happens in this class.
     */
    @Override
    protected void initStatusBar() {
    }

    @Override
    protected void initView() {
        // Reuses the WeChat API held by the CCB pay SDK and only initialises it when none exists
        // yet; BaseApplication.isTest picks the test or production app id.
        mWxApi = CCBWXPayAPI.getInstance().getWxAPI();
        if (mWxApi == null) {
            CCBWXPayAPI.getInstance().init(this, BaseApplication.isTest ? "YOUR_TEST_WX_APP_ID" : "YOUR_WX_APP_ID");
            mWxApi = CCBWXPayAPI.getInstance().getWxAPI();
        }
        titleBar = findViewById(R.id.rv_title);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        ll_webviewError = findViewById(R.id.webview_error);
        // Tapping the error overlay hides it, then steps back in the page history if there is any;
        // otherwise the token check runs again, and its result reloads the start URL through
        // onErrorAuthToken.
        ll_webviewError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_webviewError.setVisibility(View.GONE);
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    //重新检查token
                    ((WebViewPresenter) presenter).checkToken(SpUtils.getInstance().getString("authorization"));
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    protected void initWebView(String webUrl) {
        // Stored so onErrorAuthToken can reload this URL later.
        this.webUrl = webUrl;
        webViewContainer = findViewById(R.id.webView);
        // The web view is built in code with the presenter and added to the container at full size
        // instead of being declared in the layout.
        webView = new X5WebView(this, null, (WebViewPresenter)presenter);
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The bridge object receives this activity, so page script reaches the public methods
        // below through the name App.
        webView.addJavascriptInterface(new JavaAndJSBridge(this), "App");
        webView.setListener(new X5WebView.Listener() {
            @Override
            public void onIsNetError(boolean isNetError) {
                ll_webviewError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onGetTitle(String title) {
                titleView.setText(title);
            }
        });
        // Registration comes after the web view exists because sticky events are delivered at
        // registration and their handlers call webView.loadUrl at once.
        registerEventBus(this);
        // Copies the app's stored cookies into the web cookie store before the first load, so the
        // page starts with the same session as the native side.
        NetWorkUtils.syncCookie(BaseWebViewActivity.this, CookieManger.getInstance(BaseWebViewActivity.this).getCookieStore().getCookies());
        //初始化检查token是否过期
        ((WebViewPresenter) presenter).checkToken(SpUtils.getInstance().getString("authorization"));
    }

    @Override
    public void onErrorAuthToken(boolean tokenValid) {
        // Only when tokenValid is false are the stored cookies, WebView cookies and token cleared.
        // In both cases the start URL is reloaded.
        if (!tokenValid) {
            // Clears both cookie stores: the app's own store and the X5 CookieManager, session
            // cookies included.
            CookieManger.getInstance(this).removeAll();//移除cookie
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            // From Lollipop on, flush persists the removal; older versions need
            // CookieSyncManager.sync, which is why createInstance is called first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            // The stored token is emptied, so later checks read an empty value.
            SpUtils.getInstance().putString("authorization", "");
        }
        webView.loadUrl(webUrl);
    }

    /**
     * Loading about:blank drops whatever failed page was shown, and the overlay then offers the
     * retry handled in initView.
     */
    @Override
    public void showError(String errorMsg) {
        //关键性错误需要出异常页面
        webView.loadUrl("about:blank");
        ll_webviewError.setVisibility(View.VISIBLE);
    }

    /**
     * Reports RESULT_OK to whichever activity started this one and closes.
     */
    public void skipToAppPage() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 刷新页面
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWXLoginSuccessEvent(WXLoginSuccessEvent event) {
        // The sticky event is removed first so it is not delivered again when a subscriber
        // registers later.
        EventBus.getDefault().removeStickyEvent(event);
        if (event != null) {
            // Cookies from the WeChat login are synced into the web view before the page the event
            // names is reloaded, so that page loads as logged in.
            NetWorkUtils.syncCookie(this, CookieManger.getInstance(this).getCookieStore().getCookies());
            webView.loadUrl(event.getLastUrl());
        }
    }

    /**
     * Without WeChat installed, the user sees a toast, the page steps back and no request is sent.
     */
    public void goWXPay(String cbName, String params) {
        if (mWxApi.isWXAppInstalled()) {
        } else {
            ToastUtils.show("您还未安装微信客户端");
            webView.goBack();
            return;
        }
        // Marks that the pending payment is the WeChat one rather than the CCB one, for code that
        // reads this flag elsewhere.
        BaseApplication.isGoCcbPay = false;
        wxPayName = cbName;
        PayReq request = new PayReq();
        request.appId = BaseApplication.isTest ? "YOUR_TEST_WX_APP_ID" : "YOUR_WX_APP_ID";
        try {
            // The params string must be a JSON object with the lowercase keys partnerid, prepayid,
            // package, noncestr, timestamp and sign.
            JSONObject payParams = new JSONObject(params);
            request.partnerId = payParams.getString("partnerid");
            request.prepayId = payParams.getString("prepayid");
            request.packageValue = payParams.getString("package");
            request.nonceStr = payParams.getString("noncestr");
            request.timeStamp = payParams.getString("timestamp");
            request.sign = payParams.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payment result returns later as a WXPayCodeEvent handled in onWXPayCodeEvent.
        mWxApi.sendReq(request);
    }

    /**
     * Starts the CCB checkout desk; params must hold transactionNo and payUrl, which go to
     * LoadCheckDeskActivity as Py_Ordr_No and url.
     */
    public void hsbPay(String cbName, String params) {
        ccbPayName = cbName;
        BaseApplication.isGoCcbPay = true;
        try {
            JSONObject payParams = new JSONObject(params);
            String transactionNo = payParams.getString("transactionNo");
            String payUrl = payParams.getString("payUrl");

            Intent intent = new Intent();
            intent.putExtra("Py_Ordr_No", transactionNo);
            intent.putExtra("url", payUrl);
            intent.setClass(BaseWebViewActivity.this, LoadCheckDeskActivity.class);
            startActivity(intent);
        } catch (JSONException e) {
            // If a key is missing, the exception is only logged: no checkout page opens and the
            // page gets no callback.
            e.printStackTrace();
        }
    }
    /**
     * Maps the WeChat response code to an err_msg string: ERR_OK gives get_brand_wcpay_request:ok,
     * ERR_USER_CANCEL gives :cancel, and every other code gives :fail.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWXPayCodeEvent(WXPayCodeEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event != null) {
            int errorCodeCallBack = event.getCode();
            JsonObject errorObject = new JsonObject();
            if (errorCodeCallBack == BaseResp.ErrCode.ERR_OK) {
                errorObject.addProperty("err_msg", "get_brand_wcpay_request:ok");
            } else if (errorCodeCallBack == BaseResp.ErrCode.ERR_USER_CANCEL) {
                errorObject.addProperty("err_msg", "get_brand_wcpay_request:cancel");
            } else {
                errorObject.addProperty("err_msg", "get_brand_wcpay_request:fail");
            }
            // For a successful payment the page runs, for example,
            // sdk_nativeCallback('name','{"err_msg":"get_brand_wcpay_request:ok"}'); the Gson
            // object is inserted unescaped, and its fixed texts contain no quote characters.
            webView.loadUrl("javascript:sdk_nativeCallback('" + escapeJsString(wxPayName) + "','" + errorObject + "')");
        }
    }

    /**
     * Result from the CCB checkout desk: "Y" maps to ok, "B" maps to cancel, and anything else,
     * null included, maps to fail; the answer goes to the callback saved by hsbPay.
     */
    @Override
    public void getSDKResult(String resultCode) {
        JsonObject errorObject = new JsonObject();
        if ("Y".equals(resultCode)) {
            errorObject.addProperty("err_msg", "ok");
        } else if ("B".equals(resultCode)) {
            errorObject.addProperty("err_msg", "cancel");
        } else {
            errorObject.addProperty("err_msg", "fail");
        }
        webView.loadUrl("javascript:sdk_nativeCallback('" + escapeJsString(ccbPayName) + "','" + errorObject + "')");
    }

    /**
     * After camera permission is granted, CaptureActivity opens with request code 1102, which
     * onActivityResult matches; if permission is denied, the user only sees a toast and the page
     * gets no callback.
     */
    public void goScanQRCode(String cbName, String params) {
        //扫码
        scanQRCodeName = cbName;
        requestRuntimePermission(new String[]{Manifest.permission.CAMERA},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(BaseWebViewActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, 1102);
                    }
                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast.makeText(BaseWebViewActivity.this, R.string.permission_camera, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * The callback name is stored in scanQRCodeName, and nothing in this class calls the page back
     * for a share; params goes unchanged to the share dialog.
     */
    public void goWXShare(String cbName, String params) {
        //微信分享
        scanQRCodeName = cbName;
        requestRuntimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        // The dialog is created once and reused by all three share methods.
                        if (shareToWxDialog == null) {
                            shareToWxDialog = new ShareToWxDialog(BaseWebViewActivity.this);
                        }
                        shareToWxDialog.ShowShareDialog(params);
                    }
                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast.makeText(BaseWebViewActivity.this, R.string.permission_storage, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Same flow as goWXShare, but the dialog gets a ready-made poster bitmap and share text.
     */
    public void goRecommendToGolfMembership(String cbName, String shareText, Bitmap posterBitmap) {
        //显示邀请好友分享弹框
        scanQRCodeName = cbName;
        requestRuntimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        if (shareToWxDialog == null) {
                            shareToWxDialog = new ShareToWxDialog(BaseWebViewActivity.this);
                        }
                        shareToWxDialog.ShowShareDialog(posterBitmap, shareText);
                    }
                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast.makeText(BaseWebViewActivity.this, R.string.permission_storage, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Same flow again, with only the poster bitmap passed to the dialog.
     */
    public void goRecommendToRegister(String cbName, Bitmap posterBitmap) {
        //显示邀请注册分享弹框
        scanQRCodeName = cbName;
        requestRuntimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        if (shareToWxDialog == null) {
                            shareToWxDialog = new ShareToWxDialog(BaseWebViewActivity.this);
                        }
                        shareToWxDialog.ShowShareDialog(posterBitmap);
                    }
                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast.makeText(BaseWebViewActivity.this, R.string.permission_storage, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Opens the gallery picker with request code 188, and the result is handled in
     * onActivityResult.
     */
    public void pickPhoto(final String cbName, final int maxPic) {
        takePhotoName = cbName;
        //多图选择
        requestRuntimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        PictureSelector.create(BaseWebViewActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .theme(R.style.picture_Sina_style)//主题样式
                                .maxSelectNum(maxPic > 5 ? 5 : maxPic)// 最大图片选择数量
                                .imageSpanCount(4)// 每行显示个数
                                .selectionMode(maxPic == 1 ? 1 : 2)// 单选 1 or 多选 2
                                .previewImage(true)// 是否可预览图片 true or false
                                .previewVideo(false)// 是否可预览视频
                                .enablePreviewAudio(false) // 是否可播放音频
                                .isCamera(true)// 是否显示拍照按钮 true or false
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .enableCrop(false)// 是否裁剪
                                .compress(true)// 是否压缩 true or false
                                .synOrAsy(true)//同步true或异步false 压缩
                                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                .withAspectRatio(3, 2)// 裁剪比例
                                .hideBottomControls(true)// 是否显示uCrop工具栏 true or false
                                .isGif(false)// 是否显示gif图片 true or false
                                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                                .showCropFrame(true)// 是否显示裁剪矩形 true or false
                                .showCropGrid(false)// 是否显示裁剪矩形网格 true or false
                                .openClickSound(false)// 是否开启点击声音 true or false
                                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .forResult(188);//结果回调onActivityResult code
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast.makeText(BaseWebViewActivity.this, R.string.permission_storage, Toast.LENGTH_SHORT).show();

                    }
                });

    }

    /**
     * Opens the camera directly, needs both storage and camera permission, and uses the same
     * request code 188, so a photo taken here reaches the page through the same base64 path as
     * picked images.
     */
    public void makePhoto(final String cbName) {
        takePhotoName = cbName;
        requestRuntimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        PictureSelector.create(BaseWebViewActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .theme(R.style.picture_Sina_style)
                                .previewImage(true)// 是否可预览图片 true or false
                                .isCamera(true)// 是否显示拍照按钮 true or false
                                .enableCrop(false)//是否裁剪
                                .compress(true)// 是否压缩 true or false
                                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                .withAspectRatio(3, 2)// 裁剪比例
                                .hideBottomControls(true)// 是否显示uCrop工具栏 true or false
                                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                                .showCropFrame(true)// 是否显示裁剪矩形 true or false
                                .showCropGrid(true)// 是否显示裁剪矩形网格 true or false
                                .cropCompressQuality(90)// 裁剪压缩质量
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .rotateEnabled(true)// 裁剪是否可旋转图片 true or false
                                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                                .forResult(188);//结果回调onActivityResult code
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast.makeText(BaseWebViewActivity.this, R.string.permission_camera, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Both outcomes call the page back with an empty JSON object {}, so the page can continue
     * either way and must find out for itself whether location is allowed.
     */
    public void requestGeoPermissions(String cbName) {
        //定位
        geoPermissionsName = cbName;
        requestRuntimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        JsonObject errorObject = new JsonObject();
                        webView.loadUrl("javascript:sdk_nativeCallback('" + escapeJsString(geoPermissionsName) + "','" + errorObject + "')");
                    }
                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast.makeText(BaseWebViewActivity.this, R.string.permission_location, Toast.LENGTH_SHORT).show();
                        //即使拒绝地理定位权限，也需要通知前端
                        JsonObject errorObject = new JsonObject();
                        webView.loadUrl("javascript:sdk_nativeCallback('" + escapeJsString(geoPermissionsName) + "','" + errorObject + "')");
                    }
                });
    }
    public void aboutCub() {
        Intent intent = new Intent(BaseWebViewActivity.this, AboutCubActivity.class);
        startActivity(intent);
    }
    /**
     * The tab choice is posted as a sticky event, so the main screen still receives it if it
     * subscribes after this activity finishes; the two methods below differ only in the tab key.
     */
    public void skipToHomePage() {
        EventBus.getDefault().postSticky(new TabSelectEvent("goHome"));
        finish();
    }
    public void skipToCustomerCenter() {
        EventBus.getDefault().postSticky(new TabSelectEvent("goMine"));
        finish();
    }
    public void skipToOrderCenter() {
        EventBus.getDefault().postSticky(new TabSelectEvent("goMyOrder"));
        finish();
    }
    /**
     * Shows the notification prompt only when notifications are off and either no date is stored
     * under noticeDialogTime or the stored date is not today; this method never writes that date.
     */
    public void showNoticeDialog() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        boolean isOpened = notificationManager.areNotificationsEnabled();//为false就是没打开，true就是打开了
        String noticeDialogTime = SpUtils.getInstance().getString("noticeDialogTime");
        try {
            if (EmptyUtils.isNotEmpty(noticeDialogTime)) {
                if (!CommonUtils.IsToday(noticeDialogTime) && !isOpened) {
                    CustomDialog.newInstance(this, getResources().getColor(R.color.colorPrimary), R.drawable.img_notice).show();
                }
            } else {
                if (!isOpened) {
                    CustomDialog.newInstance(this, getResources().getColor(R.color.colorPrimary), R.drawable.img_notice).show();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWebRefreshEvent(WebRefreshEvent event) {
        // Removed before use so the refresh request runs once.
        EventBus.getDefault().removeStickyEvent(event);
        if (event != null) {
            String url = event.getUrl();
            webView.loadUrl(url);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Shared by pickPhoto and makePhoto. If the picker is cancelled, nothing is sent back
            // to the page.
            case 188:
                // Cancelling the picker sends nothing back to the page.
                if (resultCode == RESULT_OK) {
                    try {
                        if (selectList != null && selectList.size() > 0) {
                            selectList.clear();
                        }
                        // The earlier list is replaced by the new selection, so each callback
                        // carries only this round's images.
                        selectList = PictureSelector.obtainMultipleResult(data);
                        JSONArray picArray = new JSONArray();
                        for (LocalMedia media : selectList) {
                            String imageBase64;
                            // Chooses the file to encode: the compressed file first, even when the
                            // image was also cropped, then the cropped file, then the original
                            // path.
                            if (media.isCompressed() && media.isCut()) {
                                imageBase64 = Base64Util.encodeBase64ImageFile(media.getCompressPath());
                            } else if (media.isCompressed()) {
                                imageBase64 = Base64Util.encodeBase64ImageFile(media.getCompressPath());
                            } else if (media.isCut()) {
                                imageBase64 = Base64Util.encodeBase64ImageFile(media.getCutPath());
                            } else {
                                imageBase64 = Base64Util.encodeBase64ImageFile(media.getPath());
                            }
                            JSONObject picObject = new JSONObject();
                            picObject.put("image64", imageBase64);
                            picArray.put(picObject);
                        }
                        // The page receives an array such as [{"image64":"..."}]; the JSON text is
                        // escaped so it survives inside the single-quoted JavaScript literal.
                        webView.loadUrl("javascript:sdk_nativeCallback('" + escapeJsString(takePhotoName) + "','" + escapeJsString(picArray.toString()) + "')");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1102:
                if (resultCode == RESULT_OK) {
                    // The scanner returns its text in the extra named cub_scan_result, and the
                    // page receives it as {"resultStr": ...}.
                    String resultStr = data.getExtras().getString("cub_scan_result");
                    JsonObject callbackObject = new JsonObject();
                    callbackObject.addProperty("resultStr", resultStr);
                    // 转义后再拼入 JS 字符串，防止扫码内容注入脚本
                    String callbackJson = callbackObject.toString().replace("\\", "\\\\").replace("'", "\\'");
                    webView.loadUrl("javascript:sdk_nativeCallback('" + escapeJsString(scanQRCodeName) + "','" + callbackJson + "')");
                }
                break;
            default:
                break;
        }
    }
    /**
     * Makes a value safe inside a single-quoted JavaScript string literal. A null value becomes
     * the text null, so the page sees the name 'null'.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so that backslashes added by later replacements are not
        // doubled again; for example, it's becomes it\'s. U+2028 and U+2029 are escaped because
        // they end a JavaScript string literal.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Unregisters before the web view is destroyed so no sticky event reaches a destroyed view;
     * the null check covers the case where initWebView never ran.
     */
    @Override
    protected void onDestroy() {
        unregisterEventBus(this);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Logout clears cookies and the token the same way as an invalid token does, but uses the
     * application context for CookieSyncManager and closes the screen instead of reloading.
     */
    @Override
    public void onExitSuccess() {
        CookieManger.getInstance(this).removeAll();//移除cookie
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookies(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
        SpUtils.getInstance().putString("authorization", "");
        finish();
    }
}
