/*
 * WebView with JavaScript and DOM storage turned on and wide-viewport scaling. Its client sends
 * page titles and load errors to the Listener. When the view lives in a BaseWebViewActivity, it
 * hands tel:, login and Baidu map URLs to WebViewIntercept instead of loading them.
 */
package com.quasavel.cub.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quasavel.cub.ui.webview.BaseWebViewActivity;
import com.quasavel.cub.ui.webview.WebViewIntercept;
import com.quasavel.cub.ui.webview.WebViewPresenter;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's X5 WebView: JavaScript on, titles and load errors go to the Listener, and in a
 * BaseWebViewActivity tel:, login (successUrl) and Baidu map links go to WebViewIntercept.
 */
public class X5WebView extends WebView {
    private Listener listener;

    public interface Listener {
        void onGetTitle(String title);

        void onIsNetError(boolean isNetError);
    }

    public X5WebView(final Context context, AttributeSet attrs, WebViewPresenter presenter) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode fits pages to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Outside a BaseWebViewActivity, every URL loads normally.
                if (context instanceof BaseWebViewActivity) {
                    BaseWebViewActivity activity = (BaseWebViewActivity) context;
                    if (url.startsWith("tel:")) {
                        WebViewIntercept.Tel(activity, url);
                        return true;
                    }
                    // Both a /login path and a successUrl parameter have to be present, so a login
                    // page without a return URL still loads in the view.
                    if (url.contains("/login") && url.contains("successUrl=")) {
                        WebViewIntercept.Login(activity, url);
                        return true;
                    }
                    if (url.startsWith("baidumap://")) {
                        WebViewIntercept.Map(activity, url);
                        return true;
                    }
                }
                // false lets the WebView load the URL itself.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // listener is called without a null check, so setListener has to be called before
                // the first page can fail.
                listener.onIsNetError(true);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Like onReceivedError, this needs a listener set first.
                listener.onGetTitle(title);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onWebViewGoBack() {
        goBack();
    }
}
