/*
 * Callbacks that presenters and BaseObserver make on a screen: errors, progress, loading state and
 * special result codes.
 */
package com.quasavel.cub.base.mvp;

/**
 * 描述：基本回调view
 */
public interface BaseView {

    void showError(String msg);

    void showProgress();

    void hideProgress();

    /**
     * 文件下载进度(0-100)
     */
    void onProgress(int progress);

    void onErrorCode(int code);

    void showLoading();

    void hideLoading();
}
