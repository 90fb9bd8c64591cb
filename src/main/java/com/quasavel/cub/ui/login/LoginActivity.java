/*
 * Runs WeChat login and a hidden mobile-login entry. A tap on the WeChat button resets
 * isFirstWxAuth to 0 and sends an auth request. The returned code arrives as a sticky
 * WXLoginCodeEvent and goes to getWxUserInfo, then wxIsBindMobile. A bound user is authorised
 * again with isFirstWxAuth set to 1, and that code goes to wxLogin. An unbound user is sent to
 * BindMobileActivity, whose result 1013 triggers that second authorisation. Login success posts a
 * sticky WXLoginSuccessEvent carrying lastUrl and finishes; the WeChat path stores the
 * authorization first.
 */
package com.quasavel.cub.ui.login;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ccb.ccbnetpay.platform.CCBWXPayAPI;
import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.BaseActivity;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.weixin.WXLoginCodeEvent;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView {
    private TextView tv_mobile_login;
    /**
     * Replaced in initData by the "lastUrl" extra, which is null when absent; it is forwarded to
     * mobile login and to every success event.
     */
    private String lastUrl="";

    private IWXAPI mWxApi;//微信对象

    /**
     * The latest code from the event; onWxIsBindMobile starts the second authorisation only when
     * it is non-null.
     */
    private String code; //微信授权登录返回码
    private long wxUserId; //微信用户ID
    private static final int COUNTS = 5;
    private static final long DURATION = 3000;
    /**
     * Uptime of the last COUNTS taps on the title, oldest first; continuousClick shifts it.
     */
    private long[] mHits = new long[COUNTS];
    /**
     * 0 routes the next code to the binding check, and 1 routes it to wxLogin.
     */
    private int isFirstWxAuth;//微信登录判断
    @Override
    protected BasePresenter createPresenter() {
        return createLoginPresenter();
    }

    protected LoginPresenter createLoginPresenter() {
        return new LoginPresenter(this, this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onBackPressed() {
        // Back and the back icon both return 1007 to the caller.
        setResult(1007);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits delivery to the visible
        // screen. The sticky subscription still delivers a code posted while WeChat was in front
        // once this screen starts again.
        registerEventBus(this);
    }

    @Override
    protected void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        findViewById(R.id.ll_wx_login).setOnClickListener(this);
        findViewById(R.id.tvLoginTxt).setOnClickListener(this);
        tv_mobile_login = findViewById(R.id.tv_mobile_login);
        tv_mobile_login.setOnClickListener(this);
        TextView tv_cub_agreement = findViewById(R.id.tv_cub_agreement);
        tv_cub_agreement.setOnClickListener(this);
        TextView tv_private_policy = findViewById(R.id.tv_private_policy);
        tv_private_policy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        lastUrl=getIntent().getStringExtra("lastUrl");
        //向微信注册应用信息
        mWxApi = CCBWXPayAPI.getInstance().getWxAPI();
        // Reuses the WeChat API object held by CCBWXPayAPI when it exists; otherwise it is
        // initialised with the test or release app id picked by BaseApplication.isTest.
        if (mWxApi == null) {
            CCBWXPayAPI.getInstance().init(this, BaseApplication.isTest ? "WX_TEST_APP_ID_PLACEHOLDER" : "WX_APP_ID_PLACEHOLDER");
            mWxApi = CCBWXPayAPI.getInstance().getWxAPI();
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                setResult(1007);
                finish();
                break;
            case R.id.tvLoginTxt:
                continuousClick();
                break;
            case R.id.ll_wx_login:
                isFirstWxAuth=0;
                goWXLogin();
                break;
            case R.id.tv_mobile_login:
                Intent intent = new Intent(LoginActivity.this, MobileLoginActivity.class);
                intent.putExtra("lastUrl", lastUrl);
                // Request 1016 is matched in onActivityResult, where result 1017 means mobile
                // login succeeded.
                startActivityForResult(intent, 1016);
                break;
            case R.id.tv_cub_agreement:
                GoWebActivity("/login/userAgreement.html");
                break;
            case R.id.tv_private_policy:
                GoWebActivity("/login/privacy.html");
                break;
        }
    }

    private void continuousClick() {
        // Shifts the times one place left, dropping the oldest, and appends now. Example with
        // COUNTS 5 and DURATION 3000: taps at uptime 10000, 10500, 11000, 11500 and 12000 leave
        // mHits[0] = 10000. That is at least 12000 - 3000 = 9000, so the entry appears; had the
        // first tap been at 8000, it would not.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            // Clearing the array means another reveal needs five fresh taps.
            mHits = new long[COUNTS];
            //显示手机号登录入口
            tv_mobile_login.setVisibility(View.VISIBLE);
        }
    }

    private void GoWebActivity(String url) {
        Intent intent = new Intent(this, CubWebViewActivity.class);
        // The host follows BaseApplication.isTest and the path is appended to it, e.g.
        // "/login/privacy.html" for the privacy link.
        String hostUrl = BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl;
        intent.putExtra("webUrl", hostUrl + url);
        intent.putExtra("type","RegisterActivity");
        intent.putExtra("isNeedTitle", false);
        startActivity(intent);
    }

    /**
     * 启动微信登录
     */
    public void goWXLogin() {
        // Without the WeChat app installed, only a toast is shown and no code will arrive.
        if (!mWxApi.isWXAppInstalled()) {
            ToastUtils.show("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        mWxApi.sendReq(req);
    }

    /**
     * 收到微信授权码
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWXLoginCodeEvent(WXLoginCodeEvent event) {
        // Removing the sticky event first keeps the same code from being delivered again at the
        // next registration in onStart.
        EventBus.getDefault().removeStickyEvent(event);
        if (event != null) {
            code = event.getCode();
            // The first code of a tap on the WeChat button checks the phone binding; the code of a
            // re-authorisation logs in. deviceToken is what PushHelper stored. It is absent if push
            // registration has not yet succeeded.
            if (code != null && isFirstWxAuth == 0) {
                ((LoginPresenter) presenter).getWxUserInfo(code);
            } else if (code != null) {
                ((LoginPresenter) presenter).wxLogin(code, SpUtils.getInstance().getString("deviceToken"));
            }
        }
    }

    @Override
    public void onWxLoginSuccess(LoginInfor loginInfor) {
        if (loginInfor != null) {
            // Stored under the "authorization" key before the success event is posted.
            SpUtils.getInstance().putString("authorization", loginInfor.getAuthorization());
            EventBus.getDefault().postSticky(new WXLoginSuccessEvent(lastUrl));
            finish();
        }
    }

    @Override
    public void onGetWxUserInfor(WxUserInfor infor) {
        if (null != infor) {
            // Kept in a field because onWxIsBindMobile later passes it to BindMobileActivity.
            wxUserId = infor.getId();
            ((LoginPresenter) presenter).wxIsBindMobile(wxUserId);
        }
    }

    @Override
    public void onWxIsBindMobile(SuccessInfo successInfo) {
        if (null != successInfo) {
            if (successInfo.isStatus()) {
                if (null != code) {
                    isFirstWxAuth = 1;
                    goWXLogin();
                }
            } else {
                // An unbound user goes to BindMobileActivity with request code 1012; its results
                // are handled in onActivityResult.
                Intent intent = new Intent(this, BindMobileActivity.class);
                intent.putExtra("wxUserId", wxUserId);
                startActivityForResult(intent, 1012);
            }
        }
    }

    @Override
    public void onMobileHaveBeenUsed(SuccessInfo successInfo) {

    }


    @Override
    protected void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1012 with 1013 means the number was just bound, so WeChat authorisation runs again as a
        // login. 1012 or 1016 with 1017 means a mobile login finished, so the success event is
        // posted and the screen closes.
        if ((requestCode == 1012) && (resultCode == 1013)) {
            isFirstWxAuth = 1;
            goWXLogin();
        } else if ((requestCode == 1012) && (resultCode == 1017)) {
            EventBus.getDefault().postSticky(new WXLoginSuccessEvent(lastUrl));
            finish();
        } else if ((requestCode == 1016) && (resultCode == 1017)) {
            EventBus.getDefault().postSticky(new WXLoginSuccessEvent(lastUrl));
            finish();
        }
    }
}
