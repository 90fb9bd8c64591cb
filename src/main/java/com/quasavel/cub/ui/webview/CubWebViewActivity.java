/*
 * Shows H5 pages in one activity, choosing the URL to load on each resume from intent extras or a
 * push message. The page reloads only when that URL differs from the one already shown.
 * onNewIntent swaps in the new intent so the next onResume reads its extras. Back presses are
 * resolved against the web history, the start URL and a set of home URLs, to either step back or
 * finish.
 */
package com.quasavel.cub.ui.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.utils.EmptyUtils;
import com.google.gson.Gson;
import com.umeng.message.entity.UMessage;

/**
 * 用来处理h5的网页请求，统一处理
 */
public class CubWebViewActivity extends BaseWebViewActivity {

    /**
     * webUrl is the URL currently loaded; url is the candidate taken from extras or a push
     * message.
     */
    private String webUrl = "";
    private String url = "";

    @Override
    protected void onResume() {
        super.onResume();

        Bundle bundle = getIntent().getExtras();
        // Three cases: a "url" extra (also marking a push message read), a "webUrl" plus "type"
        // pair (also setting title visibility), or neither, which uses a url left by onMessage.
        if (bundle != null) {
            if (bundle.get("url") != null) {
                url = bundle.get("url").toString();
                // Comparing with webUrl keeps the page when the activity resumes from another
                // screen with the same intent.
                if (!url.equals(webUrl)) {
                    webUrl = url;

                    //推送跳转成功发送推送已读
                    if (bundle.get("messageId") != null) {
                        String messageId = bundle.get("messageId").toString();
                        if (EmptyUtils.isNotEmpty(messageId)) {
                            ((WebViewPresenter) presenter).markToRead(Long.parseLong(messageId));
                        }
                    }

                    initWebView(webUrl);
                }
            } else if (bundle.get("webUrl") != null && bundle.get("type") != null) {
                url = bundle.get("webUrl").toString();
                boolean isNeedTitle = bundle.getBoolean("isNeedTitle", false);
                // isNeedTitle defaults to false, so the title bar is hidden unless asked for.
                titleBar.setVisibility(isNeedTitle ? View.VISIBLE : View.GONE);
                if (!url.equals(webUrl)) {
                    webUrl = url;
                    initWebView(webUrl);
                }
            } else {
                if (!url.equals(webUrl)) {
                    webUrl = url;
                    initWebView(webUrl);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent in onResume would still return the first intent.
        setIntent(intent);
    }

    @Override
    protected void initWebView(String url) {
        super.initWebView(url);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPress();
            }
        });
    }

    @Override
    public void skipToAppPage() {
        backPress();
    }

    @Override
    public void onBackPressed() {
        backPress();
    }

    public void backPress() {
        // With no history item, the activity finishes without setting a result.
        if (webView.copyBackForwardList().getCurrentItem() == null) {
            finish();
            return;
        }

        String url = webView.copyBackForwardList().getCurrentItem().getUrl();
        boolean isHome = false;

        String homeUrl = "";
        if (BaseApplication.isTest) {
            homeUrl = BaseHttpContent.baseUrlTest;
        } else {
            homeUrl = BaseHttpContent.baseUrl;
        }

        if (url.equals(homeUrl) || url.equals(homeUrl + "/#")
                || url.equals(homeUrl + "/account" + "/index.html#") || url.equals(homeUrl + "/account" + "/index.html")
                || url.equals(homeUrl + "/account" + "/#") || url.equals(homeUrl + "/account")
                || url.equals(homeUrl + "/index.html#") || url.equals(homeUrl + "/index.html")) {
            isHome = true;
        }

        //-----如果是清空了回退栈就直接finish---------
        if (url.equals("about:blank")) {
            setResult(RESULT_OK);
            finish();
        } else if (url.startsWith(webUrl)) {
            setResult(RESULT_OK);
            finish();
        } else if (webView.canGoBack() && !isHome) { //说明没有退回到初始url 并且还可以回退则继续回退
            webView.onWebViewGoBack();
        } else if (isHome) {
            //回退到首页则关闭页面
            setResult(RESULT_OK);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        if (intent == null) {
            return;
        }
        // The push body is parsed as a UMessage and its "url" extra is kept; it is loaded on the
        // next onResume if it differs from webUrl.
        String body = intent.getStringExtra("body");

        if (EmptyUtils.isNotEmpty(body)) {
            Gson gson = new Gson();
            UMessage msg = gson.fromJson(body, UMessage.class);
            url = msg.extra.get("url");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After request 1006 returns result 1007, the activity closes if the web view has no
        // history item.
        if (requestCode == 1006 && resultCode == 1007) {
            if (webView.copyBackForwardList().getCurrentItem() == null) {
                finish();
            }
        }
    }
}
