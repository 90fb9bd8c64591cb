package com.quasavel.cub.base.mvp;

/**
 * 描述：网页回调view
 */
public interface BaseWebView extends BaseView {

    /**
     * @param tokenValid false: token已失效，需清除登录信息
     */
    void onErrorAuthToken(boolean tokenValid);

    void onExitSuccess();
}
