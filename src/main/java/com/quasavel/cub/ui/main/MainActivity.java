/*
 * Hosts the app's three-tab main screen: a pager holding the home, order and profile fragments,
 * tied to a bottom bar. Startup work is split across base-class hooks: initView may overlay a
 * splash fragment and requests runtime permissions, initData builds the pager and the privacy
 * dialog, and onResume either shows that dialog or asks the presenter for a forced-update check.
 * Tab changes leave the screen as sticky TabRefreshEvent posts on the default EventBus, and
 * TabSelectEvent posts from elsewhere switch the tab. The stored first-install flag links the
 * splash overlay with the back key, which dismisses the splash once.
 */
package com.quasavel.cub.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.braletec.dialogui.listener.DialogUIListener;
import com.braletec.uikit.NoScrollViewPager;
import com.braletec.uikit.UIUtils;
import com.braletec.uikit.bottombar.BottomBarItem;
import com.braletec.uikit.bottombar.BottomBarLayout;
import com.braletec.uikit.bottombar.TabRefreshEvent;
import com.braletec.uikit.bottombar.TabSelectEvent;
import com.braletec.uikit.statusbar.StatusBar;
import com.quasavel.cub.R;
import com.quasavel.cub.base.BaseActivity;
import com.quasavel.cub.base.BaseFragment;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.main.fragment.HomeFragment;
import com.quasavel.cub.ui.main.fragment.MineFragment;
import com.quasavel.cub.ui.main.fragment.MyOrderFragment;
import com.quasavel.cub.ui.main.presenter.MainPresenter;
import com.quasavel.cub.ui.welcome.SplashFragment;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.view.PrivacyPolicyDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /*******************************************************************************************
     *************************
     * UI界面
     *************************
     ********************************************************************************************/
    /**
     * vp_content
     */
    private NoScrollViewPager mVpContent;
    /**
     * bottom_bar
     */
    private BottomBarLayout mBottomBarLayout;
    /**
     * Status bar colour resources indexed by tab position 0 to 2; setStatusBarColor handles
     * position 3 separately and does not read this array for it.
     */
    private int[] mStatusColors = {R.color.color_D33D3C, R.color.color_BDBDBD, R.color.color_BDBDBD};

    /**
     * Created in initData and shown from onResume, so onResume needs initData to have set it
     * first.
     */
    private PrivacyPolicyDialog policyDialog;

    /**
     * Set only when initView sees the first-install flag still true; onBackPressed removes it
     * while that flag is true.
     */
    public SplashFragment splashFragment;
    /*******************************************************************************************
     *************************
     * 初始化
     *************************
     ********************************************************************************************/
    @Override
    protected BasePresenter createPresenter() {
        return createMainPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus(this);
        // A launcher MAIN intent arriving while this activity is not the task root means the app's
        // task already exists, so finishing here drops the extra copy and leaves the existing task
        // in front. Any other intent falls through and the activity stays.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
    }

    /*******************************************************************************************
     *************************
     * 初始化
     *************************
     ********************************************************************************************/
    /**
     * 创建MainP
     */
    protected MainPresenter createMainPresenter() {
        return new MainPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag defaults to true, so the dialog appears on every resume until the user accepts
        // it; once it is false, each resume goes straight to the presenter's getIsHaveForce call
        // with the installed version code.
        if (SpUtils.getInstance().getBoolean("isShowPrivacyPolicyDialog", true)) {
            policyDialog.show();
            policyDialog.setListener(new DialogUIListener() {
                @Override
                public void onPositive() {
                    // Accepting writes the flag into the named preferences file directly rather
                    // than through SpUtils, then runs the same version-code check as the else
                    // branch.
                    SharedPreferences sp = getApplicationContext().getSharedPreferences("quasavel_cub_preferences", MODE_PRIVATE);
                    sp.edit().putBoolean("isShowPrivacyPolicyDialog", false).apply();
                    ((MainPresenter) presenter).getIsHaveForce(CommonUtils.getVersionCode(MainActivity.this));
                }

                @Override
                public void onNegative() {
                    // Declining sends the whole task to the background without finishing it; the
                    // flag stays true, so the dialog returns on the next resume.
                    moveTaskToBack(true);
                }
            });
        } else {
            ((MainPresenter) presenter).getIsHaveForce(CommonUtils.getVersionCode(MainActivity.this));
        }
    }

    @Override
    protected void initView() {
        //启动图
        boolean isFirstInstall = SpUtils.getInstance().getBoolean("cubIsFirstInstall", true);
        // The splash fragment is layered into the fl_splash container only while the first-install
        // flag is true; onBackPressed is what clears that flag.
        if (isFirstInstall){
            splashFragment = new SplashFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_splash,splashFragment).show(splashFragment).commit();
        }

        mVpContent = findViewById(R.id.vp_content);
        mBottomBarLayout = findViewById(R.id.bottom_bar);

        // Permissions are requested after the views are found; denials only produce toasts and do
        // not stop the screen from loading.
        requestStartupPermissions();
    }

    @Override
    public void initData() {
        policyDialog = PrivacyPolicyDialog.newInstance(this);
        // The order of adds fixes the tab positions: 0 home, 1 orders, 2 profile, which
        // onRefreshCompletedEvent relies on when it maps tab names to indexes.
        List<BaseFragment> fragments = new ArrayList<>(3);
        fragments.add(new HomeFragment());
        fragments.add(new MyOrderFragment());
        fragments.add(new MineFragment());

        MainTabAdapter adapter = new MainTabAdapter(fragments,getSupportFragmentManager());
        mVpContent.setAdapter(adapter);
        // A limit equal to the page count, here 3, keeps every page's fragment alive off screen,
        // so switching tabs does not recreate them.
        mVpContent.setOffscreenPageLimit(fragments.size());
        mBottomBarLayout.setViewPager(mVpContent);

        mBottomBarLayout.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int position) {
                // Every selection posts a refresh for the chosen position and then resets the home
                // item's selected icon, whichever tab was chosen.
                postTabRefreshEvent(position);
                mBottomBarLayout.getBottomItem(0).setIconSelectedResourceId(R.mipmap.tab_home_selected);
            }
        });
    }

    @Override
    protected void initListener() {
    }

    private void setStatusBarColor(int position) {
        // Callers must pass 0 to 3: position 3 gives a translucent status bar, while 0 to 2 take
        // their colour from mStatusColors.
        if (position == 3) {
            StatusBar.translucentStatusBar(this, true);
        } else {
            // 设置状态栏颜色
            StatusBar.setStatusBarColor(this, UIUtils.getColor(this, mStatusColors[position]));
        }
    }

    /**
     * 主动发送刷新事件
     */
    private void postTabRefreshEvent(int position) {
        // Posted sticky, so EventBus keeps this latest TabRefreshEvent and also hands it to any
        // subscriber that registers later, such as a fragment created after the post.
        TabRefreshEvent event = new TabRefreshEvent();
        event.setPosition(position);
        EventBus.getDefault().postSticky(event);
    }

    /*******************************************************************************************
     *************************
     * EventBus
     *************************
     ********************************************************************************************/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshCompletedEvent(TabSelectEvent event) {
        //先将事件移除掉，防止事件的多次响应
        EventBus.getDefault().removeStickyEvent(event);
        // Tab names map to positions 0, 1 and 2; only the order and profile tabs also post a
        // refresh, and an unknown name changes nothing.
        if(event!=null) {
            if("goHome".equals(event.getTabName())) {
                mBottomBarLayout.setCurrentItem(0);
            } else if("goMyOrder".equals(event.getTabName())) {
                mBottomBarLayout.setCurrentItem(1);
                postTabRefreshEvent(1);
            } else if("goMine".equals(event.getTabName())) {
                mBottomBarLayout.setCurrentItem(2);
                postTabRefreshEvent(2);
            }
        }
    }

    /*******************************************************************************************
     *************************
     * Util
     *************************
     ********************************************************************************************/
    /**
     * 运行时权限申请
     */
    private void requestStartupPermissions() {
        // All four permissions are asked for in one request; onGranted does nothing, and onDenied
        // shows one toast per denied permission.
        requestRuntimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                    switch (permission) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            Toast.makeText(MainActivity.this, R.string.permission_location, Toast.LENGTH_SHORT).show();
                            break;
                        // Both location permissions share one message, so denying both shows it
                        // twice.
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                            Toast.makeText(MainActivity.this, R.string.permission_location, Toast.LENGTH_SHORT).show();
                            break;
                        case Manifest.permission.READ_PHONE_STATE:
                            Toast.makeText(MainActivity.this, R.string.permission_phone_state, Toast.LENGTH_SHORT).show();
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            Toast.makeText(MainActivity.this, R.string.permission_storage, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        });
    }

    /*******************************************************************************************
     *************************
     * Base
     *************************
     ********************************************************************************************/
    @Override
    public void onBackPressed() {
        //第一次安装进入app显示启动图,再次进入取消显示启动图
        boolean isFirstInstall = SpUtils.getInstance().getBoolean("cubIsFirstInstall", true);
        // On a first install the back key only dismisses the splash: it clears the flag, removes
        // the fragment and posts a refresh for the home tab, and the screen stays open. Later
        // presses use the default back handling.
        if (isFirstInstall){
            SpUtils.getInstance().putBoolean("cubIsFirstInstall",false);
            getSupportFragmentManager().beginTransaction().remove(splashFragment).commit();
            postTabRefreshEvent(0);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops further EventBus deliveries, including sticky ones, to this
        // activity once it is being destroyed.
        unregisterEventBus(this);
        super.onDestroy();
    }
}
