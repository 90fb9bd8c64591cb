/*
 * Hosts a single-page main screen: a pager holding only MineCubFragment, tied to a bottom bar,
 * with no splash overlay. onCreate starts the push agent and registers for EventBus, initView
 * requests runtime permissions, initData builds the pager and the privacy dialog, and onResume
 * shows that dialog or asks the presenter for a forced-update check. Every TabSelectEvent received
 * is answered with a sticky TabRefreshEvent for position 2, and the tab itself is never changed.
 */
package com.quasavel.cub.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.braletec.dialogui.listener.DialogUIListener;
import com.braletec.uikit.NoScrollViewPager;
import com.braletec.uikit.bottombar.BottomBarLayout;
import com.braletec.uikit.bottombar.TabRefreshEvent;
import com.braletec.uikit.bottombar.TabSelectEvent;
import com.quasavel.cub.R;
import com.quasavel.cub.base.BaseActivity;
import com.quasavel.cub.base.BaseFragment;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.main.fragment.MineCubFragment;
import com.quasavel.cub.ui.main.presenter.MainPresenter;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.view.PrivacyPolicyDialog;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainCubActivity extends BaseActivity {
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
     * Created in initData and used from onResume, which needs it already set.
     */
    private PrivacyPolicyDialog policyDialog;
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
        // Tells the push SDK the app has started; this runs before EventBus registration and
        // before the launcher check below, so it also runs for a copy that is then finished.
        PushAgent.getInstance(this).onAppStart();
        registerEventBus(this);
        // A launcher MAIN intent arriving while this activity is not the task root means the task
        // already exists; finishing drops the extra copy and leaves the existing task in front.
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
        return R.layout.activity_maincub;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag defaults to true, so the dialog returns on every resume until accepted; once
        // false, each resume calls getIsHaveForce with the installed version code.
        if (SpUtils.getInstance().getBoolean("isShowPrivacyPolicyDialog", true)) {
            policyDialog.show();
            policyDialog.setListener(new DialogUIListener() {
                @Override
                public void onPositive() {
                    // Accepting stores the flag in the named preferences file directly, then runs
                    // the same version-code check as the else branch.
                    SharedPreferences sp = getApplicationContext().getSharedPreferences("quasavel_cub_preferences", MODE_PRIVATE);
                    sp.edit().putBoolean("isShowPrivacyPolicyDialog", false).apply();
                    ((MainPresenter) presenter).getIsHaveForce(CommonUtils.getVersionCode(MainCubActivity.this));
                }

                @Override
                public void onNegative() {
                    // Declining moves the task to the background without finishing it, and the
                    // dialog shows again on the next resume.
                    moveTaskToBack(true);
                }
            });
        } else {
            ((MainPresenter) presenter).getIsHaveForce(CommonUtils.getVersionCode(MainCubActivity.this));
        }
    }

    @Override
    protected void initView() {
        mVpContent = findViewById(R.id.vp_content);
        mBottomBarLayout = findViewById(R.id.bottom_bar);

        // Denied permissions only produce toasts; the screen still loads.
        requestStartupPermissions();
    }

    @Override
    public void initData() {
        policyDialog = PrivacyPolicyDialog.newInstance(this);
        // One page only, so the pager's sole position is 0 and the offscreen limit set below is 1.
        List<BaseFragment> fragments = new ArrayList<>(1);
        fragments.add(new MineCubFragment());

        MainTabAdapter adapter = new MainTabAdapter(fragments,getSupportFragmentManager());
        mVpContent.setAdapter(adapter);
        mVpContent.setOffscreenPageLimit(fragments.size());
        mBottomBarLayout.setViewPager(mVpContent);
    }

    @Override
    protected void initListener() {
    }

    /**
     * 主动发送刷新事件
     */
    private void postTabRefreshEvent(int position) {
        TabRefreshEvent event = new TabRefreshEvent();
        event.setPosition(position);
        // Sticky, so EventBus keeps the latest TabRefreshEvent and also delivers it to subscribers
        // that register after the post.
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
        // Whatever tab name the event carries, the reply is always a refresh event for position 2.
        if(event!=null) {
            postTabRefreshEvent(2);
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
        // All four permissions go in one request; onGranted does nothing and onDenied shows one
        // toast per denied permission.
        requestRuntimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                    switch (permission) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            Toast.makeText(MainCubActivity.this, R.string.permission_location, Toast.LENGTH_SHORT).show();
                            break;
                        // Both location permissions share one message, so denying both shows it
                        // twice.
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                            Toast.makeText(MainCubActivity.this, R.string.permission_location, Toast.LENGTH_SHORT).show();
                            break;
                        case Manifest.permission.READ_PHONE_STATE:
                            Toast.makeText(MainCubActivity.this, R.string.permission_phone_state, Toast.LENGTH_SHORT).show();
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            Toast.makeText(MainCubActivity.this, R.string.permission_storage, Toast.LENGTH_SHORT).show();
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
        // Default back handling; there is no splash state here to dismiss first.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops further EventBus deliveries, sticky ones included, to this activity
        // once it is being destroyed.
        unregisterEventBus(this);
        super.onDestroy();
    }
}
