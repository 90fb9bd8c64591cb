/*
 * Exposes one JavaScript entry point to the page loaded in a BaseWebViewActivity and turns each
 * call into an action on that activity. The page calls native_launchFunc with a callback name and
 * a JSON string. The name, with its digits removed, picks the action, and the unstripped name is
 * passed on to the activity together with the parsed or raw parameters. All work is posted to the
 * UI thread of the activity held in mContext. The two recommend actions decode a Base64 image from
 * the parameters into a Bitmap before calling the activity.
 */
package com.quasavel.cub.ui.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.utils.Base64Util;
import com.quasavel.cub.utils.EmptyUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Java与JavaScript 交互
 */
public class JavaAndJSBridge {
    /**
     * Receives every dispatched action; it is fixed at construction and also supplies the UI
     * thread and the content resolver.
     */
    private final BaseWebViewActivity mContext;

    public JavaAndJSBridge(@NonNull BaseWebViewActivity context) {
        this.mContext = context;
    }

    /**
     * This annotation makes the method callable from page script. The WebView calls such methods
     * off the main thread, so the body only posts a Runnable and returns at once.
     */
    @JavascriptInterface
    public void native_launchFunc(final String funcName, final String params) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Stripping digits lets the page give each call its own name and still match a
                // fixed case: "chooseImgFile3" switches as "chooseImgFile", while "chooseImgFile3"
                // itself is what pickPhoto receives. Names that match no case do nothing.
                try {
                    //去掉回调名中的数字后再匹配
                    switch (funcName.replaceAll("\\d+", "")) {
                        case "scanQRCode":
                            //扫描二维码
                            goScanQRCode(funcName, params);
                            break;
                        case "chooseImgFile":
                            //选取相册
                            JSONObject object = new JSONObject(params);
                            // The JSON must hold an integer "count". If it is missing, or if
                            // params is not valid JSON, the JSONException lands in the catch below
                            // and no picker opens.
                            int count = object.getInt("count");
                            goPickPhoto(funcName, count);
                            break;
                        case "chooseCamera":
                            //拍照
                            mContext.makePhoto(funcName);
                            break;
                        case "requestGeoPermissions":
                            //请求地理位置权限
                            mContext.requestGeoPermissions(funcName);
                            break;
                        case "aboutCub":
                            //关于CUB
                            mContext.aboutCub();
                            break;
                        case "showNoticeDialog":
                            //显示公告弹窗
                            mContext.showNoticeDialog();
                            break;
                        case "wxPay":
                            //微信支付
                            goWXPay(funcName, params);
                            break;
                        case "wxShare":
                            //微信分享
                            goWXShare(funcName, params);
                            break;
                        case "recommendToGolfMembership":
                            //分享高尔夫会籍
                            goRecommendToGolfMembership(funcName, params);
                            break;
                        case "recommendToRegister":
                            //分享注册
                            goRecommendToRegister(funcName, params);
                            break;
                        case "skipToHomePage":
                            //首页
                            skipToHomePage(funcName, params);
                            break;
                        case "skipToCustomerCenter":
                            //我的
                            skipToCustomerCenter(funcName, params);
                            break;
                        case "skipToOrderCenter":
                            //订单
                            skipToOrderCenter(funcName, params);
                            break;
                        case "back":
                            //返回App页面
                            mContext.skipToAppPage();
                            break;
                        case "hsbPay":
                            // The raw parameter string is passed through untouched, with the
                            // unstripped callback name.
                            hsbPay(funcName, params);
                            break;
                    }

                } catch (JSONException e) {
                    // Only JSON errors are caught here; they are logged and the call is dropped
                    // without any reply to the page.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 选取相册
     */
    private void goPickPhoto(String funcName, int count) {
        mContext.pickPhoto(funcName, count);
    }

    /**
     * 微信支付
     */
    private void goWXPay(String funcName, String params) {
        mContext.goWXPay(funcName, params);
    }

    /**
     * 分享
     */
    private void goWXShare(String funcName, String params) {
        mContext.goWXShare(funcName, params);
    }

    /**
     * 扫描
     */
    private void goScanQRCode(String funcName, String params) {
        mContext.goScanQRCode(funcName, params);
    }

    /**
     * recommendToGolfMembership
     */
    private void goRecommendToGolfMembership(String funcName, String params) throws JSONException {
        // Both keys are read with getString, so a missing key throws to the catch in
        // native_launchFunc and the share never starts.
        JSONObject object = new JSONObject(params);
        String link = object.getString("recommendLink");
        String image = object.getString("recommendImg");
        StringBuilder sb = new StringBuilder();
        // The host prefix follows BaseApplication.isTest, and the link from the page is appended
        // as is: a link "/a.html" becomes prefix + "/a.html", with no slash added or removed.
        String urlPerfix = BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl;
        sb.append(urlPerfix);
        sb.append(link);
        String recommendLink = sb.toString();
        Bitmap bitmap = null;
        if (EmptyUtils.isNotEmpty(image)) {

            // Base64Util turns the string into a file, and that file Uri is then read back through
            // the content resolver, which accepts file scheme Uris.
            Uri uri = Uri.fromFile(Base64Util.base64ToFile(image));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 with full decoding builds the bitmap at the image's own size.
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;

            try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null,
                        options);

            } catch (IOException e) {
                // A read failure leaves bitmap null, and the activity is still called, so it
                // receives null in that case; decodeStream also yields null for data it cannot
                // decode.
                e.printStackTrace();
            }
        }
        mContext.goRecommendToGolfMembership(funcName, recommendLink, bitmap);
    }

    /**
     * Handles the image the same way as goRecommendToGolfMembership but builds no link, so only
     * "recommendImg" is required in params.
     */
    private void goRecommendToRegister(String funcName, String params) throws JSONException {
        JSONObject object = new JSONObject(params);
        String image = object.getString("recommendImg");
        Bitmap bitmap = null;
        if (EmptyUtils.isNotEmpty(image)) {

            Uri uri = Uri.fromFile(Base64Util.base64ToFile(image));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;

            try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null,
                        options);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mContext.goRecommendToRegister(funcName, bitmap);
    }

    /**
     * 首页
     */
    private void skipToHomePage(String funcName, String params) {
        // The three navigation helpers ignore both funcName and params.
        mContext.skipToHomePage();
    }

    /**
     * 我的
     */
    private void skipToCustomerCenter(String funcName, String params) {

        mContext.skipToCustomerCenter();
    }

    /**
     * 订单
     */
    private void skipToOrderCenter(String funcName, String params) {
        mContext.skipToOrderCenter();

    }

    private void hsbPay(String funcName, String params) {
        mContext.hsbPay(funcName, params);
    }
}
