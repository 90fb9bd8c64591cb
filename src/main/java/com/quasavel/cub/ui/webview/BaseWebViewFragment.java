/*
 * Hosts an X5WebView inside a fragment and gives page script native features through a bridge
 * object named "App": WeChat share, pay and login, QR scanning, photo picking or capture, a
 * location-permission request and a notification prompt. Each bridge-triggered action first stores
 * the page's callback name in a field. The result arrives later through onActivityResult or an
 * EventBus event and goes back to the page by loading a
 * "javascript:sdk_nativeCallback('name','json')" URL. webView has to be set before initWebView,
 * which attaches it, binds the bridge and copies cookies. EventBus registration starts in
 * onCreateView and ends in onDestroyView, which also tears the web view down.
 */
package com.quasavel.cub.ui.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.ccb.ccbnetpay.platform.CCBWXPayAPI;
import com.braletec.picture.lib.PictureSelector;
import com.braletec.picture.lib.config.PictureMimeType;
import com.braletec.picture.lib.entity.LocalMedia;
import com.braletec.xupdate.widget.CustomDialog;
import com.quasavel.cub.R;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.base.BaseFragment;
import com.quasavel.cub.base.cookie.CookieManger;
import com.quasavel.cub.base.cookie.PersistentCookieStore;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.login.WXLoginSuccessEvent;
import com.quasavel.cub.ui.message.ui.AboutCubActivity;
import com.quasavel.cub.utils.Base64Util;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.EmptyUtils;
import com.quasavel.cub.utils.NetWorkUtils;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.view.X5WebView;
import com.quasavel.cub.weixin.Util;
import com.quasavel.cub.weixin.WXPayCodeEvent;
import com.quasavel.cub.weixin.uikit.ShareToWxDialog;
import com.quasavel.cub.zxing.activity.CaptureActivity;
import com.google.gson.JsonObject;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewFragment extends BaseFragment {

    /**
     * Set to null in onDestroyView; the bridge actions and event handlers below call loadUrl on it
     * directly.
     */
    protected X5WebView webView;
    /**
     * Container found by R.id.webView; initWebView inserts webView into it at full width and
     * height.
     */
    protected ViewGroup webViewContainer;
    protected long lastLoadTime = 0;
    /**
     * Error overlay: shown by the net-error listener, hidden again when tapped.
     */
    private RelativeLayout ll_webviewError;

    /**
     * Edge length in pixels of the square share thumbnail.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Taken from the CCBWXPayAPI singleton, so share, pay and login all use the same instance.
     */
    private IWXAPI mWxApi;//微信API
    /**
     * The callback-name fields are overwritten by each new request of their kind, so only the most
     * recent caller receives the result.
     */
    private String scanQRCodeName;//二维码扫描js回调方法名
    private String takePhotoName;//拍照js回调方法名
    private String wxPayName;//微信支付回调方法名
    /**
     * Created on first use and reused for later share requests.
     */
    private ShareToWxDialog shareToWxDialog;
    private String geoPermissionsName;//定位权限js回调方法名

    @Override
    protected int getLayoutId() {
        // The layout must contain the webview_error and webView views that initView looks up.
        return R.layout.fragment_web_view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注册event
        registerEventBus(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View rootView) {
        // The WeChat API is initialised with an app id only when the singleton holds none yet, so
        // repeated fragment creation reuses the existing instance.
        super.initView(rootView);

        //初始化微信API
        mWxApi = CCBWXPayAPI.getInstance().getWxAPI();
        if (mWxApi == null) {
            // The test flag on BaseApplication picks which app id is registered.
            String appId = BaseApplication.isTest ? "YOUR_WX_TEST_APP_ID" : "YOUR_WX_APP_ID";
            CCBWXPayAPI.getInstance().init(getActivity(), appId);
            mWxApi = CCBWXPayAPI.getInstance().getWxAPI();
        }

        ll_webviewError = rootView.findViewById(R.id.webview_error);
        webViewContainer = rootView.findViewById(R.id.webView);

        ll_webviewError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_webviewError.setVisibility(View.GONE);
                // Hiding the overlay and stepping back one page returns the user to the last page
                // that loaded.
                webView.goBack();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter, so any base-class code that uses the presenter gets null here.
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment never consumes a back press itself.
        return false;
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    protected void initWebView() {
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //绑定App的JavaBridge
        webView.addJavascriptInterface(new JavaAndJSBridgeFragment(this), "App");
        webView.setListener(new X5WebView.Listener() {
            @Override
            public void onGetTitle(String title) {

            }

            @Override
            public void onIsNetError(boolean isNetError) {
                // The overlay is shown whenever this is called; the flag's value is not inspected.
                ll_webviewError.setVisibility(View.VISIBLE);
            }
        });

        //---------------------同步cookie-----------------
        CookieManger cookieManger = CookieManger.getInstance(getActivity());
        PersistentCookieStore cookieStore = cookieManger.getCookieStore();
        NetWorkUtils.syncCookie(getActivity(), cookieStore.getCookies());
    }

    /**
     * 微信分享
     */
    public void goWXShare(String cbName, String data) {
        // data must be JSON with img_url, title, description and link; a missing key throws
        // JSONException, which is logged, and nothing is sent. cbName is not used, so the page
        // gets no callback.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String img_url = jsonObject.getString("img_url");
            String title = jsonObject.getString("title");
            String description = jsonObject.getString("description");
            String link = jsonObject.getString("link");
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = link;
            WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
            mediaMessage.title = title;
            mediaMessage.description = description;
            // The image download and the send run on a new thread rather than on the caller's
            // thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = CommonUtils.getHttpBitmap(img_url);
                    // Scaled to 150 by 150 regardless of the source aspect ratio; the full-size
                    // bitmap is recycled right after, because only the thumbnail bytes are sent.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    bmp.recycle();
                    mediaMessage.thumbData = Util.bmpToByteArray(thumbBmp, true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Gives the request a unique id, for example "webpage" followed by the current
                    // milliseconds.
                    req.transaction = buildTransaction("webpage");
                    req.message = mediaMessage;
                    req.scene = mTargetScene;
                    mWxApi.sendReq(req);
                }
            });
            thread.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String buildTransaction(final String type) {
        // A null type yields the bare millisecond count; otherwise the type is prefixed, e.g.
        // "webpage" at 1234 ms gives "webpage1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Only assigned here, so every share goes to a WeChat chat session.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

    /**
     * 推荐好友到高球会员
     */
    public void goRecommendToGolfMembership(String cbName, String data, Bitmap bitmap) {
        scanQRCodeName = cbName;
        if (shareToWxDialog == null) {
            shareToWxDialog = new ShareToWxDialog(getActivity());
        }
        shareToWxDialog.ShowShareDialog(bitmap, data);
    }

    /**
     * 微信支付
     */
    public void goWXPay(String cbName, String data) {
        // Builds a PayReq from the server-signed fields in data and sends it through WeChat. The
        // outcome arrives later as a WXPayCodeEvent, handled by onWXPayCodeEvent, which answers
        // the stored wxPayName.
        wxPayName = cbName;
        try {
            JSONObject jsonObject = new JSONObject(data);
            PayReq req = new PayReq();
            String appId = BaseApplication.isTest ? "YOUR_WX_TEST_APP_ID" : "YOUR_WX_APP_ID";
            req.appId = appId; //微信AppID
            req.partnerId = jsonObject.getString("partnerid");  //微信商户号
            req.prepayId = jsonObject.getString("prepayid");  //后台返回的预支付订单号
            req.packageValue = jsonObject.getString("package");  //扩展字段
            req.nonceStr = jsonObject.getString("noncestr");  //随机字符串
            req.timeStamp = jsonObject.getString("timestamp");  //时间戳
            req.sign = jsonObject.getString("sign");  //后台生成的签名串
            mWxApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed or incomplete data answers at once with the same fail payload used for a
            // failed payment, so the page gets one result format either way.
            JsonObject object = new JsonObject();
            object.addProperty("err_msg", "get_brand_wcpay_request:fail");
            webView.loadUrl("javascript:sdk_nativeCallback('" + wxPayName + "','" + object + "')");
        }
    }

    /**
     * 打开二维码扫描
     */
    public void goScanQRCode(String cbName, String data) {
        // Needs the camera permission; on denial only a toast is shown and the page callback is
        // never invoked. Scans come back under request code 1102 in onActivityResult.
        scanQRCodeName = cbName;
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (!aBoolean) {
                    Toast.makeText(getActivity(), "请开启相机访问权限", Toast.LENGTH_LONG).show();
                } else {
                    Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(openCameraIntent, 1102);
                }
            }
        });
    }

    /**
     * 从相册选择图片上传
     */
    public void pickPhoto(String cbName, int count) {
        // count is capped at 5 and picks single mode only when it is 1, e.g. count 8 gives up to 5
        // images in multiple mode. Results come back under request code 188.
        takePhotoName = cbName;
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (aBoolean) {
                    PictureSelector.create(BaseWebViewFragment.this)
                            .openGallery(PictureMimeType.ofImage())
                            .theme(R.style.picture_Sina_style)
                            .maxSelectNum(count > 5 ? 5 : count)
                            .imageSpanCount(4)
                            .selectionMode(count == 1 ? 1 : 2)
                            .previewImage(true)
                            .previewVideo(false)
                            .enablePreviewAudio(false)
                            .isCamera(true)
                            .isZoomAnim(true)
                            .enableCrop(false)
                            .compress(true)
                            .synOrAsy(true)
                            .glideOverride(160, 160)
                            .withAspectRatio(3, 2)
                            .hideBottomControls(true)
                            .isGif(false)
                            .freeStyleCropEnabled(true)
                            .circleDimmedLayer(false)
                            .showCropFrame(true)
                            .showCropGrid(false)
                            .openClickSound(false)
                            .isDragFrame(true)
                            .minimumCompressSize(100)
                            .forResult(188);
                } else {
                    Toast.makeText(getActivity(), R.string.permission_storage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 打开相机
     */
    public void makePhoto(String cbName) {
        takePhotoName = cbName;
        // Both permissions are requested together, and the consumer receives true only when all of
        // them are granted. The capture shares request code 188 and takePhotoName with pickPhoto,
        // so both reach the page through the same result path.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (aBoolean) {
                    PictureSelector.create(BaseWebViewFragment.this)
                            .openCamera(PictureMimeType.ofImage())
                            .theme(R.style.picture_Sina_style)
                            .previewImage(true)
                            .isCamera(true)
                            .enableCrop(false)
                            .compress(true)
                            .glideOverride(160, 160)
                            .withAspectRatio(3, 2)
                            .hideBottomControls(true)
                            .freeStyleCropEnabled(true)
                            .circleDimmedLayer(false)
                            .showCropFrame(true)
                            .showCropGrid(true)
                            .cropCompressQuality(90)
                            .minimumCompressSize(100)
                            .rotateEnabled(true)
                            .scaleEnabled(true)
                            .forResult(188);
                } else {
                    Toast.makeText(getActivity(), R.string.permission_camera, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取定位权限
     */
    public void requestGeoPermissions(String cbName) {
        // The page callback fires with an empty object {} whether or not permission was granted,
        // so the payload carries no grant status; a denial also shows a toast.
        geoPermissionsName = cbName;
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                // 判断定位权限
                if (!aBoolean) {
                    Toast.makeText(getActivity(), R.string.permission_location, Toast.LENGTH_SHORT).show();
                }
                JsonObject object = new JsonObject();
                webView.loadUrl("javascript:sdk_nativeCallback('" + geoPermissionsName + "','" + object + "')");
            }
        });
    }

    /**********************
     * 内部页面跳转
     *********************/

    //关于页面
    public void aboutCub() {
        startActivity(new Intent(getActivity(), AboutCubActivity.class));
    }

    /**
     * 弹出提示开启通知的Dialog
     */
    public void showNoticeDialog() {
        // Shows the prompt only while notifications are disabled, and only when no
        // noticeDialogTime is stored or the stored time is not today. That value is only read
        // here. A ParseException from the date check is logged and no dialog is shown.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getActivity());
        boolean enabled = notificationManagerCompat.areNotificationsEnabled();
        String noticeDialogTime = SpUtils.getInstance().getString("noticeDialogTime");

        try {
            if (EmptyUtils.isNotEmpty(noticeDialogTime)) {
                if (!CommonUtils.IsToday(noticeDialogTime)) {
                    if (!enabled) {
                        CustomDialog.newInstance(getActivity(), getResources().getColor(R.color.colorPrimary), R.drawable.img_notice).show();
                    }
                }
            } else {
                if (!enabled) {
                    CustomDialog.newInstance(getActivity(), getResources().getColor(R.color.colorPrimary), R.drawable.img_notice).show();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信登录
     */
    public void goWXLogin(String data) {
        // data is not used. The request is dropped with a toast when WeChat is not installed;
        // otherwise the result comes back as a WXLoginSuccessEvent.
        if (!mWxApi.isWXAppInstalled()) {
            ToastUtils.show("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The current time in milliseconds serves as the auth request's state value.
        req.state = String.valueOf(System.currentTimeMillis());
        mWxApi.sendReq(req);
    }

    /**
     * 微信登录事件
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWXLoginSuccessEvent(WXLoginSuccessEvent event) {
        // As a sticky subscriber, this also receives an event posted before registration, at the
        // moment of registering. Cookies are re-synced before loading the event's last URL, so the
        // reloaded page sees the new login cookies.
        if (event != null) {
            //--------同步cookie-------
            CookieManger cookieManger = CookieManger.getInstance(getActivity());
            PersistentCookieStore cookieStore = cookieManger.getCookieStore();
            NetWorkUtils.syncCookie(getActivity(), cookieStore.getCookies());
            webView.loadUrl(event.getLastUrl());
        }
    }

    @Override
    protected void onLoginSuccess() {

    }

    /**
     * 微信支付回调事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayCodeEvent(WXPayCodeEvent event) {
        if (event != null) {
            // Maps the WeChat result code to the page's string: ERR_OK gives ok, ERR_USER_CANCEL
            // gives cancel, and any other code gives fail. Each is sent to the last stored
            // wxPayName.
            int code = event.getCode();
            if (code == BaseResp.ErrCode.ERR_OK) {
                //支付成功
                JsonObject object = new JsonObject();
                object.addProperty("err_msg", "get_brand_wcpay_request:ok");
                webView.loadUrl("javascript:sdk_nativeCallback('" + wxPayName + "','" + object + "')");
            } else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
                //用户取消了支付
                JsonObject object = new JsonObject();
                object.addProperty("err_msg", "get_brand_wcpay_request:cancel");
                webView.loadUrl("javascript:sdk_nativeCallback('" + wxPayName + "','" + object + "')");
            } else {
                JsonObject object = new JsonObject();
                object.addProperty("err_msg", "get_brand_wcpay_request:fail");
                webView.loadUrl("javascript:sdk_nativeCallback('" + wxPayName + "','" + object + "')");
            }
        }
    }

    /**
     * 刷新页面事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebRefreshEvent(WebRefreshEvent event) {
        if (event != null) {
            // Loads whatever URL the event carries into this fragment's web view.
            String url = event.getUrl();
            webView.loadUrl(url);
        }
    }

    /**
     * Replaced by each image result in onActivityResult.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK results are handled, so a cancelled picker or scanner leaves the page
        // without a callback. JSON errors while building the array are logged and nothing is sent.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 188:
                        // 图片选择结果回调
                        if (selectList != null && selectList.size() > 0) {
                            selectList.clear();
                        }
                        selectList = PictureSelector.obtainMultipleResult(data);
                        JSONArray jsonArray = new JSONArray();
                        for (LocalMedia media : selectList) {
                            String path = "";
                            // The compressed path wins whenever compression happened, e.g. a
                            // cropped and compressed image uses getCompressPath; the crop path is
                            // used only without compression, and the original path only with
                            // neither.
                            if (media.isCompressed() && media.isCut()) {
                                //裁剪后压缩
                                path = media.getCompressPath();
                            } else if (media.isCompressed()) {
                                //压缩
                                path = media.getCompressPath();
                            } else if (media.isCut()) {
                                //裁剪
                                path = media.getCutPath();
                            } else {
                                //原图
                                path = media.getPath();
                            }

                            //转图片
                            String s = Base64Util.encodeBase64ImageFile(path);
                            // Each image becomes an {"image64": ...} object, so the page receives
                            // an array with one entry per selected image, in selection order.
                            JSONObject json = new JSONObject();
                            json.put("image64", s);
                            jsonArray.put(json);
                        }
                        webView.loadUrl("javascript:sdk_nativeCallback('" + takePhotoName + "','" + jsonArray + "')");
                        break;
                    case 1102:
                        // The scanner returns its text in the extras under cub_scan_result.
                        String result = data.getExtras().getString("cub_scan_result");
                        JsonObject object = new JsonObject();
                        object.addProperty("resultStr", result);
                        // 转义后放入js单引号字符串，防止扫码内容注入脚本
                        String objectJs = object.toString().replace("\\", "\\\\").replace("'", "\\'");
                        webView.loadUrl("javascript:sdk_nativeCallback('" + scanQRCodeName + "','" + objectJs + "')");
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops events from reaching the view while it is being torn down.
        unregisterEventBus(this);
        if (webView != null) {
            // The web view gets an empty page, is detached from its parent, has its cache cleared,
            // and is destroyed only after removal, since a WebView should not be destroyed while
            // still attached.
            webView.loadDataWithBaseURL(null, "", "html", "utf-8", null);
            ViewGroup parent = ((ViewGroup) webView.getParent());
            parent.removeView(webView);
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
