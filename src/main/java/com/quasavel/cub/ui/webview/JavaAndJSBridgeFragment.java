/*
 * Offers the same JavaScript entry point as the activity bridge, but for a page hosted in a
 * BaseWebViewFragment. It reaches the UI thread and the content resolver through the fragment's
 * activity. Actions are chosen by name prefix rather than by stripping digits, and only a subset
 * is handled; registration, navigation, back and hsbPay names fall through with no action. The
 * callback name is passed on to the fragment unchanged.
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
public class JavaAndJSBridgeFragment {
    /**
     * Owns the page; its getActivity() is used both to post work and to read image files, so the
     * fragment must be attached when a call arrives.
     */
    private final BaseWebViewFragment mFragment;

    public JavaAndJSBridgeFragment(@NonNull BaseWebViewFragment fragment) {
        this.mFragment = fragment;
    }

    @JavascriptInterface
    public void native_launchFunc(final String funcName, final String params) {
        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // startsWith accepts any suffix, so "wxPay7" and "wxPayAnything" both pay. No
                    // listed name is a prefix of another, so the order of the checks never changes
                    // which branch runs.
                    if (funcName.startsWith("wxPay")) {
                        //微信支付
                        goWXPay(funcName, params);
                    } else if (funcName.startsWith("wxShare")) {
                        //微信分享
                        goWXShare(funcName, params);
                    } else if (funcName.startsWith("scanQRCode")) {
                        //扫描二维码
                        goScanQRCode(funcName, params);
                    } else if (funcName.startsWith("chooseImgFile")) {
                        //选取相册
                        JSONObject object = new JSONObject(params);
                        // A missing "count" or malformed JSON throws to the catch below, and the
                        // picker never opens.
                        int count = object.getInt("count");
                        goPickPhoto(funcName, count);
                    } else if (funcName.startsWith("chooseCamera")) {
                        //拍照
                        mFragment.makePhoto(funcName);
                    } else if (funcName.startsWith("requestGeoPermissions")) {
                        //请求地理位置权限
                        mFragment.requestGeoPermissions(funcName);
                    } else if (funcName.startsWith("aboutCub")) {
                        //关于CUB
                        mFragment.aboutCub();
                    } else if (funcName.startsWith("showNoticeDialog")) {
                        //显示公告弹窗
                        mFragment.showNoticeDialog();
                    } else if (funcName.startsWith("recommendToGolfMembership")) {
                        //分享高尔夫会籍
                        goRecommendToGolfMembership(funcName, params);
                    }
                } catch (JSONException e) {
                    // JSON errors are only logged, and the page gets no answer.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 选取相册
     */
    private void goPickPhoto(String funcName, int count) {
        mFragment.pickPhoto(funcName, count);
    }

    /**
     * 微信支付
     */
    private void goWXPay(String funcName, String params) {
        mFragment.goWXPay(funcName, params);
    }

    /**
     * 分享
     */
    private void goWXShare(String funcName, String params) {
        mFragment.goWXShare(funcName, params);
    }

    /**
     * 扫描
     */
    private void goScanQRCode(String funcName, String params) {
        mFragment.goScanQRCode(funcName, params);
    }

    /**
     * recommendToGolfMembership
     */
    private void goRecommendToGolfMembership(String funcName, String params) throws JSONException {
        // Both keys are required; if either is absent, the catch in native_launchFunc aborts the
        // call before anything is shared.
        JSONObject object = new JSONObject(params);
        String link = object.getString("recommendLink");
        String image = object.getString("recommendImg");
        StringBuilder sb = new StringBuilder();
        // The prefix is chosen by BaseApplication.isTest, and the link is appended with no
        // separator handling.
        String urlPerfix = BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl;
        sb.append(urlPerfix);
        sb.append(link);
        String recommendLink = sb.toString();
        Bitmap bitmap = null;
        if (EmptyUtils.isNotEmpty(image)) {

            Uri uri = Uri.fromFile(Base64Util.base64ToFile(image));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;

            // The image is decoded at full size. Any IOException leaves bitmap null, and the
            // fragment is still called with it.
            try (InputStream in = mFragment.getActivity().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null,
                        options);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mFragment.goRecommendToGolfMembership(funcName, recommendLink, bitmap);

    }
}
