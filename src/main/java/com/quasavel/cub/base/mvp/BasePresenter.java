/*
 * Holds a screen's view and context for a presenter and runs each request on the io scheduler,
 * delivering results on the main thread. Every subscription is kept in one CompositeDisposable,
 * and detachView clears the view and disposes all of them.
 */
package com.quasavel.cub.base.mvp;

import android.content.Context;

import com.quasavel.cub.api.ApiRetrofit;
import com.quasavel.cub.api.ApiServer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：Presenter基类
 */
public class BasePresenter<V extends BaseView> {
    private CompositeDisposable compositeDisposable;
    protected Context context;
    protected V view;
    /**
     * Fetched once for each presenter, when it is constructed.
     */
    protected ApiServer api = ApiRetrofit.getInstance().getApiService();

    public BasePresenter(Context context, V view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 解除绑定：取消所有请求，之后不再回调view
     */
    public void detachView() {
        view = null;
        // Disposed even when unused, so a call made after detaching (e.g. by an event still being
        // delivered) is dropped too.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.dispose();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addDisposable(Observable<?> observable, BaseObserver observer) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // subscribeWith returns the observer, which is itself a Disposable, and that is what the
        // composite stores. Once detachView has disposed the composite, add disposes a new
        // observer immediately.
        compositeDisposable.add((BaseObserver) ((Observable) observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }
}
