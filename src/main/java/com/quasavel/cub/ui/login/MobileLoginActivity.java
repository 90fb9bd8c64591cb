/*
 * Screen for logging in with a phone number and an SMS code. initView wires the inputs and a
 * 60-second resend countdown, and initData fills in the number from the launching Intent and asks
 * the presenter whether registration is open. Getting a code takes two requests in order:
 * mobileHaveBeenUsed first, then getSmsCode only when the server reports the number exists, and a
 * confirmed send starts the countdown. A successful login stores the authorization token in
 * SpUtils and finishes with result 1017, while the back button finishes with result 1007.
 */
package com.quasavel.cub.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.BaseActivity;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.CountDownTimerUtil;
import com.quasavel.cub.utils.EmptyUtils;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.view.ClearEditText;
import com.hjq.toast.ToastUtils;

public class MobileLoginActivity extends BaseActivity implements View.OnClickListener, MobileLoginView {

    private View vMobileLine;
    private ClearEditText etPhone;
    private ClearEditText etCode;
    private LinearLayout llSmscode;
    private CountDownTimerUtil mtimeCount;
    private TextView tvMobileError;
    private TextView tvRegister;
    /**
     * Holds the number last read from etPhone. onMobileHaveBeenUsed reuses it to request the code,
     * so it has to be set before mobileHaveBeenUsed is called.
     */
    private String phone = "";
    /**
     * Mirrors the server's register flag and chooses which "number not found" toast is shown. It
     * stays false until onOpenRegister delivers a non-null result.
     */
    private boolean isOpenRegister = false;
    private boolean isOpenPasswordLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resize mode makes the window shrink above the soft keyboard instead of being covered by
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected MobileLoginPresenter createPresenter() {
        return new MobileLoginPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_login;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregisterEventBus in onStop, so the screen gets bus events only while it is
        // started.
        registerEventBus(this);
    }

    @Override
    protected void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvMobileError = findViewById(R.id.tv_mobile_error);
        vMobileLine = findViewById(R.id.v_mobile_line);
        //短信验证码输入框
        llSmscode = findViewById(R.id.ll_smscode);
        //手机号输入框
        etPhone = findViewById(R.id.et_phone);
        CommonUtils.setEditTextHintWithSize(etPhone, getResources().getString(R.string.input_phone), 15);
        TextView tvLogin = findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(this);
        TextView tvCubAgreement = findViewById(R.id.tv_cub_agreement);
        tvCubAgreement.setOnClickListener(this);
        TextView tvPrivatePolicy = findViewById(R.id.tv_private_policy);
        tvPrivatePolicy.setOnClickListener(this);
        tvRegister = findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(this);
        //短信验证码输入框
        etCode = findViewById(R.id.et_code);
        CommonUtils.setEditTextHintWithSize(etCode, getResources().getString(R.string.input_code), 15);
        //获取短信验证码
        TextView tvGainSmsCode = findViewById(R.id.tv_gain_smscode);
        tvGainSmsCode.setOnClickListener(this);
        // The countdown runs for 60000 ms with 1000 ms ticks and is bound to the get-code
        // TextView. It is started only from onGetSmsCodeSuccess.
        mtimeCount = new CountDownTimerUtil(this, tvGainSmsCode, 60000, 1000);

        // On losing focus, a trimmed value of exactly 11 characters hides the error and greys the
        // underline. Any other length, including an empty field, shows the error text and turns
        // the line red. For example, a 10-character entry shows the error. Only the length is
        // checked, not whether the characters are digits.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etPhone.getText().toString().trim().length() == 11) {
                        tvMobileError.setVisibility(View.INVISIBLE);

                        vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                    } else {
                        tvMobileError.setVisibility(View.VISIBLE);
                        vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_f7362f));
                    }
                }
            }
        });

        //文本清空按钮的事件回调
        etPhone.setClearTextListener(new ClearEditText.ClearTextListener() {
            @Override
            public void onTextClear(boolean isEmpty) {
                // Emptying the field resets the error state, so it doesn't keep a red warning from
                // an earlier check.
                if (isEmpty) {

                    tvMobileError.setVisibility(View.INVISIBLE);
                    vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                }
            }
        });
    }

    @Override
    protected void initData() {

        // With no "mobile" extra, phone becomes null and the field shows empty text. Every click
        // path re-reads the field before phone is used.
        phone = getIntent().getStringExtra("mobile");
        etPhone.setText(phone);
        /**
         * 判断是否开启注册功能
         */
        ((MobileLoginPresenter) presenter).openRegister();
    }


    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // onFinish is called directly rather than letting the countdown run out. The timer
                // itself is cancelled later, in onDestroy.
                mtimeCount.onFinish();
                setResult(1007);
                finish();
                break;
            /**
             * 获取验证码
             */
            case R.id.tv_gain_smscode:
                // A tap is dropped when isFastClick returns true.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                phone = etPhone.getText().toString().trim();
                if (EmptyUtils.isEmpty(phone)) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                // Only the length is checked locally. The mobileHaveBeenUsed answer decides
                // whether a code is requested at all.
                if (phone.length() == 11) {
                    tvMobileError.setVisibility(View.INVISIBLE);
                    vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                    /**
                     * 判断手机号是否存在
                     * 若存在，则获取短信验证码
                     */
                    ((MobileLoginPresenter) presenter).mobileHaveBeenUsed(phone);

                } else {
                    tvMobileError.setVisibility(View.VISIBLE);
                    vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_f7362f));

                }

                break;
            /**
             * 手机号验证码登录
             */
            case R.id.tv_login:
                CommonUtils.hideKeyboard(etPhone);
                phone = etPhone.getText().toString().trim();
                String smsCode = etCode.getText().toString().trim();
                // The checks run in order: an empty number shows a toast, a number whose length
                // isn't 11 shows the red error, and only then is the SMS code looked at.
                if (EmptyUtils.isEmpty(phone)) {
                    ToastUtils.show("请输入手机号");
                    return;
                } else if (phone.length() != 11) {
                    tvMobileError.setVisibility(View.VISIBLE);
                    vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_f7362f));

                    return;
                } else {
                    tvMobileError.setVisibility(View.INVISIBLE);
                    vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                    // One fixed number skips the SMS code check. It goes to the password login
                    // with a fixed password, and an empty code field is accepted for it.
                    if (!phone.equals("19900000000")) {
                        if (EmptyUtils.isEmpty(smsCode)) {
                            ToastUtils.show("请输入短信验证码");
                            return;
                        } else {
                            //手机号码登录
                            ((MobileLoginPresenter) presenter).loginBySmsCode(phone, smsCode, SpUtils.getInstance().getString("deviceToken"));
                        }
                    } else {
                        ((MobileLoginPresenter) presenter).login(phone, "PASSWORD_PLACEHOLDER", SpUtils.getInstance().getString("deviceToken"));
                    }
                }
                break;
            /**
             * 注册协议
             */
            case R.id.tv_cub_agreement:
                // Both agreement pages are paths relative to the server base chosen in
                // GoWebActivity.
                GoWebActivity("/login/userAgreement.html");
                break;
            /**
             * 隐私协议
             */
            case R.id.tv_private_policy:
                GoWebActivity("/login/privacy.html");
                break;
            /**
             * 快速注册
             */
            case R.id.tv_register:
                // Request code 1014 is matched in onActivityResult, where a 1015 result brings
                // back the registered number.
                startActivityForResult(new Intent(this, RegisterActivity.class), 1014);
                break;
        }
    }

    private void GoWebActivity(String url) {
        Intent intent = new Intent(this, CubWebViewActivity.class);
        // BaseApplication.isTest chooses between the two base URLs. For example,
        // "/login/privacy.html" is appended to whichever base is current.
        intent.putExtra("webUrl", (BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl) + url);
        intent.putExtra("type", "RegisterActivity");
        intent.putExtra("isNeedTitle", false);
        startActivity(intent);
    }

    @Override
    public void onSmsCodeLoginSuccess(LoginInfor loginInfor) {
        // A null LoginInfor leaves the screen open with no message. The token is saved before
        // finish, so the screen that receives result 1017 can already read it.
        if (loginInfor != null) {
            SpUtils.getInstance().putString("authorization", loginInfor.getAuthorization());
            setResult(1017);
            finish();
        }
    }

    @Override
    public void onGetSmsCodeSuccess(SuccessInfo successInfo) {
        // The countdown starts only when the server reports a true status, so the timer runs only
        // after a confirmed send.
        if (successInfo != null && successInfo.isStatus()) {
            ToastUtils.show("验证码已发送");
            mtimeCount.start();//用于倒计时
        }
    }

    @Override
    public void onMobileHaveBeenUsed(SuccessInfo successInfo) {
        // A true status means the number exists. The code is then requested for the phone value
        // saved when the tap was handled, with type DYNAMIC_LOGIN.
        if (successInfo.isStatus()) {
            /**
             * 若存在，则获取短信验证码
             */
            ((MobileLoginPresenter) presenter).getSmsCode(phone,"DYNAMIC_LOGIN");
        } else {
            // With registration open, the toast points the user to registering. Otherwise it
            // points to the other login method.
            ToastUtils.show(isOpenRegister?"该手机号不存在，请先注册":"该手机号不存在，请使用微信登录");
        }
    }

    @Override
    public void onOpenRegister(SuccessInfo successInfo) {
        if (successInfo != null) {
            // A null result leaves isOpenRegister false and the register link with the visibility
            // the layout gives it.
            isOpenRegister = successInfo.isStatus();
            tvRegister.setVisibility(isOpenRegister ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1014:
                // Any other result code from the register screen leaves the phone field unchanged.
                if (resultCode == 1015) {
                    if (data != null) {
                        String mobile = data.getStringExtra("mobile");
                        etPhone.setText(mobile);

                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled once the screen is destroyed, and the null check lets this
        // run more than once.
        if (mtimeCount != null) {
            mtimeCount.cancel();
            mtimeCount = null;
        }
    }
}
