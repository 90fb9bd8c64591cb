/*
 * Base for presenter-backed fragments, mirroring the Activity base: view, presenter and init hooks
 * are set up in onCreateView, a one-off load runs on first resume, and onDestroyView unregisters
 * events, detaches the presenter and hides the loading dialog. Each fragment subscribes to the
 * sticky login event, so onLoginSuccess runs when login happens while it is shown and also, at
 * view creation, for a login event posted earlier.
 */
package com.quasavel.cub.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.nukc.stateview.StateView;
import com.hjq.toast.ToastUtils;
import com.quasavel.cub.R;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.base.mvp.BaseView;
import com.quasavel.cub.ui.login.WXLoginSuccessEvent;
import com.quasavel.cub.view.LoadingDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：Fragment基类
 * Order: layout, presenter, initView, stateView (when the layout has fl_content), initData,
 * initListener; loadFirstData runs once when the page is first resumed.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {
    protected P presenter;
    /**
     * Set in onAttach from getActivity, so it is null until the fragment is attached.
     */
    protected Activity activity;
    protected StateView stateView;
    protected RxPermissions rxPermissions;
    private LoadingDialog loadingDialog;
    /**
     * Reset to true in every onCreateView, so a fragment whose view is rebuilt, as when it returns
     * from the back stack, loads its first data again.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        presenter = createPresenter();
        rxPermissions = new RxPermissions(this);
        isFirstLoad = true;
        initView(rootView);
        // Only layouts with fl_content get a StateView; for others this step does not set
        // stateView, so subclasses check it before use.
        FrameLayout flContent = rootView.findViewById(R.id.fl_content);
        if (flContent != null) {
            stateView = StateView.inject(flContent);
            initStateView();
        }
        initData();
        initListener();
        // Registered per view and unregistered in onDestroyView, which ties the subscription to
        // the view's lifetime.
        registerEventBus(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag before the call means later resumes, such as coming back from another
        // Activity, do not load again.
        if (isFirstLoad) {
            isFirstLoad = false;
            loadFirstData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterEventBus(this);
        if (presenter != null) {
            presenter.detachView();
        }
        hideLoading();
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    public void initView(View rootView) {
    }

    public void initData() {
    }

    public void initListener() {
    }

    /** 页面首次显示时加载 */
    public void loadFirstData() {
        loadData();
    }

    public void loadData() {
    }

    protected void initStateView() {
        stateView.setRetryResource(R.layout.page_error);
        stateView.setEmptyResource(R.layout.page_empty);
    }

    public abstract boolean onBackPressed();

    protected abstract void onLoginSuccess();

    /**
     * 登录成功事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWXLoginSuccessEvent(WXLoginSuccessEvent event) {
        // Delivered on the main thread, so onLoginSuccess may touch views directly; the event
        // stays sticky, so fragments registering later receive it too.
        onLoginSuccess();
    }

    public void registerEventBus(Object subscribe) {
        // EventBus throws on a second registration of the same object, hence the check.
        if (!EventBus.getDefault().isRegistered(subscribe)) {
            EventBus.getDefault().register(subscribe);
        }
    }

    public void unregisterEventBus(Object subscribe) {
        if (EventBus.getDefault().isRegistered(subscribe)) {
            EventBus.getDefault().unregister(subscribe);
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onErrorCode(int code) {
    }

    @Override
    public void showLoading() {
        // Created lazily from the host Activity and reused; the isShowing check avoids a second
        // show.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setMessage("努力加载中...");
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
