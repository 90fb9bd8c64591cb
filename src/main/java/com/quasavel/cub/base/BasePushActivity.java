/*
 * Base activity that subclasses fill through four abstract hooks: onCreate inflates the layout,
 * builds the presenter, then runs initView and initData before styling the status bar. It maps a
 * network error code to a logout, shows loading dialogs and toasts, and turns runtime permission
 * results into PermissionListener calls. Screenshot detection runs only between onResume and
 * onPause, and a detected shot shows a small preview that mHandler hides after delay milliseconds.
 * Down touches pass a 500 ms repeat-tap filter and then optional keyboard hiding driven by two
 * overridable hooks.
 */
package com.quasavel.cub.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.braletec.xupdate.XUpdateUtils;
import com.braletec.xupdate.widget.UpdateDialog;
import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.cookie.CookieManger;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.base.mvp.BaseView;
import com.quasavel.cub.ui.login.LoginActivity;
import com.quasavel.cub.ui.main.PermissionListener;
import com.quasavel.cub.ui.screenshot.ScreenShortDialog;
import com.quasavel.cub.ui.screenshot.ScreenShotListenManager;
import com.quasavel.cub.utils.KeyBoardUtils;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.utils.StatusBarUtil;
import com.quasavel.cub.view.LoadingDialog;
import com.github.nukc.stateview.StateView;
import com.hjq.toast.ToastUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：Activity基类
 */

public abstract class BasePushActivity<P extends BasePresenter> extends UmengNotifyClickActivity implements BaseView {
    protected Bundle savedState;

    /**
     * Taken from the runtime class, so it names the concrete subclass.
     */
    protected final String activityName = this.getClass().getSimpleName();
    protected P presenter;
    public Context mContext;
    private LoadingDialog loadingDialog;
    protected StateView stateView;

    //申请权限监听器
    public PermissionListener mPermissionListener;
    /**
     * Static, so the 500 ms repeat-tap window is shared by all instances of all subclasses, and a
     * quick tap right after switching screens can be consumed.
     */
    private static long lastClickTime;
    private ScreenShortDialog screenShortDialog;
    private ScreenShotListenManager screenShotListenManager;
    private int delay = 5000; // 截图预览弹窗的显示时间  默认 5秒
    /**
     * Set only after listening actually starts, so start and stop each run at most once per resume
     * and pause.
     */
    private boolean isHasScreenShotListener = false;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        // The layout comes first so initView can find its views; the screenshot manager is built
        // here because onResume uses it, and the presenter is built before initView and initData
        // so both can call it.
        setContentView(getLayoutId());
        screenShotListenManager = ScreenShotListenManager.newInstance(this);
        mContext = this;
        PushAgent.getInstance(mContext).onAppStart();
        presenter = createPresenter();
        initView();
        initData();
        // Runs after the subclass hooks; the three light-mode calls below then ask for dark status
        // bar icons.
        initStatusBar();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.MIUISetStatusBarLightMode(getWindow(), true);
        StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScreenShotListen();
    }


    @Override
    protected void onPause() {
        super.onPause();
        stopScreenShotListen();

    }

    /**
     * May return null, since onDestroy checks before detaching.
     */
    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 初始化stateView(网络布局)<br/>
     * 注意：需在布局文件中找到fl_content<br/>
     * 设置网络错误与空布局<br/>
     */
    protected void initStateView() {
        // Needs a FrameLayout with id fl_content in the getLayoutId layout and must run after
        // setContentView, for example from initView; otherwise findViewById returns null.
        FrameLayout flContent = findViewById(R.id.fl_content);
        stateView = StateView.inject(flContent);
        stateView.setRetryResource(R.layout.page_error);
        stateView.setEmptyResource(R.layout.page_empty);
    }

    /**
     * 初始化状态栏<br/>
     * 透明沉浸式状态栏<br/>
     */
    protected void initStatusBar(){
        //透明状态栏
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
    }

    /**
     * 字体大小不跟随系统设置变化，始终使用默认字体缩放
     */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called for its side effect of resetting the font scale to 1.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // Whenever the scale isn't 1, the configuration is replaced by a default one whose
        // fontScale is 1, so sp text ignores the system font size; e.g. with a system scale of
        // 1.3, 14sp still renders at scale 1.
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 显示文本吐司
     *
     * @param text
     */
    public void showToast(String text) {
        ToastUtils.show(text);
    }

    /**
     * 显示文本长吐司
     *
     * @param text
     */
    public void showLongToast(String text) {
        ToastUtils.show(text);
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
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
        // Only BaseHttpContent.exitcode is handled; other codes are ignored. It logs out: cookies
        // are cleared in the app's cookie store and in the web cookie manager, the stored
        // authorization is blanked, then the login screen opens and this activity finishes.
        if (code == BaseHttpContent.exitcode) {
            CookieManger.getInstance(this).removeAll();
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            // flush persists the clearing on API 21 and up; older releases sync through
            // CookieSyncManager, which is why createInstance runs first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            SpUtils.getInstance().putString("authorization", "");
            startActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dissMissDialog();
    }

    public void showLoadingDialog() {
        showLoadingDialog("努力加载中...");
    }

    public void showLoadingDialog(String msg) {
        // Created once and reused; the message updates on every call even while visible, and show
        // is skipped while showing so repeated calls never stack dialogs.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dissMissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (null != presenter) {
            presenter.detachView();
        }
        // Removes a pending preview hide so it can't run after destruction; the preview is
        // dismissed here because the timed step only hides it.
        mHandler.removeCallbacksAndMessages(null);
        if (screenShortDialog != null) {
            screenShortDialog.dismiss();
        }
        UMShareAPI.get(this).release();
    }

    public boolean isEventBusRegisted(Object subscribe) {
        return EventBus.getDefault().isRegistered(subscribe);
    }

    public void registerEventBus(Object subscribe) {
        // EventBus throws when one subscriber registers twice, so the check makes repeated calls
        // harmless.
        if (!isEventBusRegisted(subscribe)) {
            EventBus.getDefault().register(subscribe);
        }
    }

    public void unregisterEventBus(Object subscribe) {
        if (isEventBusRegisted(subscribe)) {
            EventBus.getDefault().unregister(subscribe);
        }
    }


    /**
     * 运行时权限处理
     */

    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        // The listener must be non-null and is kept in a field for onRequestPermissionsResult, so
        // a second request before the first answer replaces it. Only ungranted permissions are
        // requested, under code 1000; if none remain, onGranted runs at once without a dialog.
        mPermissionListener = listener;
        List<String> permissionList = new ArrayList<>();
        //将每一个权限进行判断
        for (String permission : permissions) {
            //如果权限申请状态值为PackageManager.PERMISSION_DENIED
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                //将已拒绝的权限加入到permissionList集合中
                permissionList.add(permission);
            }
        }
        //判断permissionList集合是否为空
        if (!permissionList.isEmpty()) {
            //将已拒绝的权限的加入到permissions数组，用于requestPermissions请求运行时权限
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1000);
        } else {
            mPermissionListener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            // Code 1101 isn't requested in this class; only its first result decides between
            // installing through the static UpdateDialog.dialog and reporting error 4001.
            case 1101:
                if (grantResults.length >0&&grantResults [0] == PackageManager.PERMISSION_GRANTED) {
                //安装应用
                    UpdateDialog.dialog.installApp();
                } else {
                //错误回调
                    XUpdateUtils.onUpdateError(4001);
            }
                break;
            case 1000:
                // An empty result, as when the request is interrupted, calls neither onGranted nor
                // onDenied.
                if (grantResults.length > 0) {
                    List<String> permissionList = new ArrayList<>();
                    // permissions and grantResults are parallel; e.g. [GRANTED, DENIED] for
                    // [CAMERA, STORAGE] ends in onDenied with [STORAGE].
                    for (int i = 0; i < grantResults.length; i++) {
                        //获得权限申请结果
                        int grantResult = grantResults[i];
                        //获得权限名称
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            //将用户拒绝的权限记录到数据permissionList集合中
                            permissionList.add(permission);
                        }
                    }
                    //判断动态权限是否全部通过
                    if (permissionList.isEmpty()) {
                        //拒绝权限的集合为空，全部通过
                        mPermissionListener.onGranted();
                    } else {
                        //权限被拒绝时调用
                        mPermissionListener.onDenied(permissionList);
                    }
                }
                break;

        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        this.startActivity(intent);

    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }


    /**
     * 清除Editext所在的view的焦点
     *
     * @param view     当前的（直接含有Editext的view/外层含有Editext）
     * @param viewIds  需要获得或清除焦点的View（需在点击事件之前）
     */
    public void clearViewFocus(View view, int... viewIds) {
        boolean isFirstFocus = false;
        // Does nothing on a null view or no ids; focus is cleared only when the view's own id is
        // listed, so a container whose id isn't listed keeps focus.
        if (view == null || viewIds == null || viewIds.length == 0) return;
        for (int id : viewIds) {
            if (view.getId() == id) {
                isFirstFocus = true;
                break;
            }
        }
        if (isFirstFocus) view.clearFocus();
    }


    /**
     * @param view
     * @param viewIds 需要获得或清除焦点的View
     * @return true 或 false
     * @Description 是否是EditText获取焦点控件
     */
    public boolean isFocusEditText(View view, int... viewIds) {
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            for (int i = 0; i < viewIds.length; i++) {
                if (et.getId() == viewIds[i]) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 是否触摸在指定 view 上面，对某个控件过滤
     *
     * @param views
     * @param ev
     * @return
     */
    public boolean isTouchView(View[] views, MotionEvent ev) {
        // Bounds are strict, so edge touches don't count: a 50x40 view at (100, 200) matches x
        // 120, y 220 but not x 100. The first hit returns true.
        if (views == null || views.length == 0) return false;
        int[] location = new int[2];
        for (View view : views) {
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            if (ev.getX() > x && ev.getX() < (x + view.getWidth())
                    && ev.getY() > y && ev.getY() < (y + view.getHeight())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 按适当的条件隐藏软键盘
     * 连续点击过快时直接消费按下事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is inspected; other actions go straight to the superclass. A repeat
        // down is consumed here and never reaches any view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (checkDoubleClick()) {
                return true;
            }
            // 过滤指定view 的touch事件
            if (isTouchView(filterViewByIds(), event)) {
                return super.dispatchTouchEvent(event);
            }
            // The hook is called up to three times per down, so it should return the same ids each
            // time.
            if (hideSoftByEditViewIds() == null || hideSoftByEditViewIds().length == 0) {
                return super.dispatchTouchEvent(event);
            }
            View v = getCurrentFocus();
            // After the keyboard is hidden and focus cleared, the event is still dispatched, so
            // the tapped view receives it.
            if (isFocusEditText(v, hideSoftByEditViewIds())) {//当前焦点在指定的输入框上
                KeyBoardUtils.hideInputForce(this);   //收起软键盘
                clearViewFocus(v, hideSoftByEditViewIds());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean checkDoubleClick() {
        // uptimeMillis is monotonic. A down within 500 ms of the last accepted one is a repeat and
        // doesn't move lastClickTime: with downs at 1000, 1300 and 1600 ms, 1300 is rejected and
        // 1600 accepted since 1000 < 1100.
        long time = SystemClock.uptimeMillis();
        if (lastClickTime >= time - 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    //过滤一些 touch事件
    public View[] filterViewByIds() {
        return null;
    }

    //需要隐藏获得焦点的EditText的 touch事件
    public int[] hideSoftByEditViewIds() {
        // The default null disables keyboard hiding; subclasses return the ids of EditTexts to
        // unfocus on a down outside the filterViewByIds views.
        return null;
    }

    private void startScreenShotListen() {
        if (isHasScreenShotListener) {
        } else {
            if (null != screenShotListenManager) {
                screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                        // Each shot decodes the file to a new bitmap and posts its own hide after
                        // delay ms, which onDestroy can cancel.
                        Bitmap screenShotBitmap = BitmapFactory.decodeFile(imagePath);
                        showScreenShotDialog(screenShotBitmap);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dissScreenShotDialog();
                            }
                        }, delay);
                    }
                });
                screenShotListenManager.startListen();
                isHasScreenShotListener = true;
            }
        }
    }

    private void stopScreenShotListen() {
        if (isHasScreenShotListener) {
            if (null != screenShotListenManager) {
                screenShotListenManager.stopListen();
                isHasScreenShotListener = false;
            }
        }
    }

    public void showScreenShotDialog(Bitmap bitmap) {
        // One dialog is created lazily and reused, and it receives the manager along with each
        // bitmap.
        if(screenShortDialog == null){
            screenShortDialog = new ScreenShortDialog(this);
        }
        screenShortDialog.initUpdateInfo(bitmap, screenShotListenManager);
        Window window = screenShortDialog.getWindow();
        if (null != window) {
            DisplayMetrics dm;
            WindowManager.LayoutParams params = window.getAttributes();
            dm = getResources().getDisplayMetrics();
            // The preview takes 30% of each screen dimension at the right edge; on 1080x2340
            // pixels it is 324 wide and 702 high after truncation.
            params.height = (int) (dm.heightPixels * 0.3f);
            params.width = (int) (dm.widthPixels * 0.3f);
            window.setGravity(Gravity.RIGHT);
            window.setAttributes(params);
        }
        screenShortDialog.show();
    }

    public void dissScreenShotDialog() {
        if (null != screenShortDialog) {
            // hide keeps the dialog for the next shot; onDestroy dismisses it.
            screenShortDialog.hide();
        }
    }
}
