/*
 * Routes each response envelope by its code. The success code passes data to onSuccess, the exit
 * code goes to the view's onErrorCode, and any other code or a transport failure goes to
 * onError(code, msg).
 */
package com.quasavel.cub.base.mvp;

import com.quasavel.cub.api.BaseHttpContent;

import io.reactivex.observers.DisposableObserver;

/**
 * 描述：统一处理接口返回码
 * The view is kept private: presenters' anonymous subclasses must see their own typed view field.
 */
public abstract class BaseObserver<T> extends DisposableObserver<BaseModel<T>> {
    /** 网络异常时的错误码 */
    public static final int NETWORK_ERROR = -1;

    private BaseView baseView;

    public BaseObserver(BaseView view) {
        this.baseView = view;
    }

    @Override
    public void onNext(BaseModel<T> model) {
        // On success the loading indicator is not hidden here; onSuccess has to deal with it.
        if (model.getCode() == BaseHttpContent.basecode) {
            onSuccess(model.getData());
            return;
        }
        if (baseView != null) {
            baseView.hideLoading();
        }
        // The exit code skips onError, so subclasses never receive it.
        if (model.getCode() == BaseHttpContent.exitcode) {
            if (baseView != null) {
                baseView.onErrorCode(model.getCode());
            }
        } else {
            onError(model.getCode(), model.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (baseView != null) {
            baseView.hideLoading();
        }
        // Every transport failure is reported with code -1 and this fixed message.
        onError(NETWORK_ERROR, "网络连接失败，请检查网络");
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T data);

    public abstract void onError(int code, String msg);
}
