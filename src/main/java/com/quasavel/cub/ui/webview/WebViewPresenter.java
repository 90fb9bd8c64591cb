package com.quasavel.cub.ui.webview;

import android.content.Context;

import com.quasavel.cub.base.CheckTokenInfo;
import com.quasavel.cub.base.mvp.BaseObserver;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.base.mvp.BaseWebView;

/**
 * 网页
 */
public class WebViewPresenter extends BasePresenter<BaseWebView> {

    public WebViewPresenter(Context context, BaseWebView view) {
        super(context, view);
    }

    /**
     * 检查token是否有效；结果回到onErrorAuthToken，由它加载页面；请求失败不说明token失效，显示错误页
     */
    public void checkToken(String authorization) {
        addDisposable(api.checkToken(authorization), new BaseObserver<CheckTokenInfo>(view) {
            @Override
            public void onSuccess(CheckTokenInfo info) {
                if (view != null) {
                    view.onErrorAuthToken(info != null && info.isStatus());
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        });
    }

    /**
     * 单条消息标记已读，结果不处理
     */
    public void markToRead(long messageId) {
        addDisposable(api.markToRead(messageId), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }
}
