/*
 * Shared base for presenter-backed screens: onCreate inflates the subclass layout, creates the
 * presenter, runs the init hooks in a fixed order and then asks for a light status bar. It
 * implements the view callbacks with a toast for errors and one reusable loading dialog, turns the
 * session-expired code into a full logout, keeps text from following the system font scale, and
 * routes runtime permission results to a stored listener. Subclasses supply the layout, presenter
 * and init steps; initStateView is left for them to call.
 */
package com.quasavel.cub.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.braletec.xupdate.XUpdateUtils;
import com.braletec.xupdate.widget.UpdateDialog;
import com.github.nukc.stateview.StateView;
import com.hjq.toast.ToastUtils;
import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.cookie.CookieManger;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.base.mvp.BaseView;
import com.quasavel.cub.ui.login.LoginActivity;
import com.quasavel.cub.ui.main.PermissionListener;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.utils.StatusBarUtil;
import com.quasavel.cub.view.LoadingDialog;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：Activity基类(AppCompat)，与BasePushActivity相同的基础功能
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {
    /**
     * Created in onCreate before any init hook, so initExtra, initView and the rest can already
     * use it; detached in onDestroy.
     */
    protected P presenter;
    protected StateView stateView;
    private LoadingDialog loadingDialog;

    //申请权限监听器
    public PermissionListener mPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        presenter = createPresenter();
        initExtra();
        initView();
        initData();
        initListener();
        initStatusBar();
        // setSystemUiVisibility replaces the whole flag set, so any decor-view flags set earlier,
        // including in initStatusBar, give way to this one.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.MIUISetStatusBarLightMode(getWindow(), true);
        StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), true);
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void initExtra() {
    }

    protected void initListener() {
    }

    /** 重新加载(重试) */
    protected void loadData() {
    }

    protected void reloadData() {
    }

    /**
     * 初始化stateView(网络布局)，需在布局文件中找到fl_content
     */
    protected void initStateView() {
        // Needs the content view, so it can only run after setContentView, for example from one of
        // the init hooks.
        FrameLayout flContent = findViewById(R.id.fl_content);
        stateView = StateView.inject(flContent);
        stateView.setRetryResource(R.layout.page_error);
        stateView.setEmptyResource(R.layout.page_empty);
    }

    /**
     * 初始化状态栏(透明沉浸式)
     */
    protected void initStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
    }

    /**
     * 字体大小不跟随系统设置变化
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calling getResources here runs the reset below as soon as the new configuration carries
        // a scaled font.
        if (newConfig.fontScale != 1)
            getResources();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1 is replaced by a default Configuration, whose font scale is
        // 1, so sp sizes render as at the standard setting; the check runs on every call, so
        // lookups after a settings change already see the reset.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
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
        // 403: token失效，清除cookie和登录信息后去登录
        if (code == BaseHttpContent.exitcode) {
            // Clears the OkHttp cookie jar and its preferences, then both session and persistent
            // cookies of the web view cookie store, so neither the HTTP client nor pages keep the
            // old session.
            CookieManger.getInstance(this).removeAll();
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            // flush writes web cookies to disk from API 21 on; older versions sync through
            // CookieSyncManager, whose getInstance needs the createInstance call above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            // The stored authorization is blanked before login opens, and finish removes this
            // screen so Back from login does not return to it.
            SpUtils.getInstance().putString("authorization", "");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void showLoading() {
        // One dialog per Activity, created on first use and reused; the isShowing check keeps
        // repeated calls from showing it twice.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because createPresenter may return null for a screen without one; hideLoading
        // then dismisses a dialog still open.
        if (null != presenter) {
            presenter.detachView();
        }
        hideLoading();
    }

    /**
     * EventBus requires a subscriber method; this one lets screens without their own register.
     */
    @Subscribe
    public void onNoSubscriberEvent(NoSubscriberEvent event) {
    }

    public void registerEventBus(Object subscribe) {
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(subscribe)) {
            EventBus.getDefault().register(subscribe);
        }
    }

    public void unregisterEventBus(Object subscribe) {
        if (EventBus.getDefault().isRegistered(subscribe)) {
            EventBus.getDefault().unregister(subscribe);
        }
    }

    /**
     * 运行时权限处理
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        // Kept in a field because the answer arrives later through onRequestPermissionsResult
        // under request code 1000.
        mPermissionListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        // When every permission is already granted, or the array is empty, onGranted runs at once
        // and no system prompt appears.
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), 1000);
        } else {
            mPermissionListener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For request code 1101 only the first result decides: a grant makes the shared update
            // dialog install the apk, anything else reports error 4001 to the updater.
            case 1101:
                //安装应用
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UpdateDialog.dialog.installApp();
                } else {
                    XUpdateUtils.onUpdateError(4001);
                }
                break;
            case 1000:
                // permissions and grantResults are parallel arrays, so index i names each denied
                // permission; an empty result, as when the prompt is interrupted, calls neither
                // callback.
                if (grantResults.length > 0) {
                    List<String> permissionList = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(permissions[i]);
                        }
                    }
                    if (permissionList.isEmpty()) {
                        mPermissionListener.onGranted();
                    } else {
                        mPermissionListener.onDenied(permissionList);
                    }
                }
                break;
        }
    }
}
