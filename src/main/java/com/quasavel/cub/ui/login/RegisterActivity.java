/*
 * Runs a registration screen where the user signs up with a phone number and an SMS code. Tapping
 * "get code" validates the number and asks the presenter whether it is already registered. Only an
 * unregistered number leads to an SMS request, and a successful send starts a 60-second countdown
 * on the button. Tapping register validates both fields and hands them to the presenter, whose
 * results come back through the RegisterView callbacks. Leaving through the login link, the
 * "already registered" dialog or a successful registration sets result code 1015 for the caller,
 * and the countdown is cancelled in onDestroy.
 */
package com.quasavel.cub.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.braletec.dialogui.DialogUIUtils;
import com.braletec.dialogui.listener.DialogUIListener;
import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.BaseActivity;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.CountDownTimerUtil;
import com.quasavel.cub.utils.EmptyUtils;
import com.quasavel.cub.view.ClearEditText;
import com.hjq.toast.ToastUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, RegisterView {

    private TextView tvMobileError;
    private View vMobileLine;
    private ClearEditText etPhone;
    private ClearEditText etCode;
    /**
     * Countdown bound to the get-code TextView: 60000 ms total ticking every 1000 ms, so 60 ticks;
     * it is started only after an SMS send reports success.
     */
    private CountDownTimerUtil mtimeCount;
    /**
     * Number last submitted for a code request; mobileHaveBeenUsed reads it later for both the SMS
     * request and the dialog's result extra, so it must be set before the presenter call.
     */
    private String phone;

    @Override
    protected BasePresenter createPresenter() {

        return createRegisterPresenter();
    }

    /**
     * Protected so a subclass can override it to supply its own RegisterPresenter; onClick casts
     * the presenter to that type.
     */
    protected RegisterPresenter createRegisterPresenter() {
        return new RegisterPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvMobileError = findViewById(R.id.tv_mobile_error);
        vMobileLine = findViewById(R.id.v_mobile_line);
        etPhone = findViewById(R.id.et_phone);
        CommonUtils.setEditTextHintWithSize(etPhone, getResources().getString(R.string.input_phone), 15);
        etCode = findViewById(R.id.et_code);
        CommonUtils.setEditTextHintWithSize(etCode, getResources().getString(R.string.input_code), 15);
        TextView tvGainSmsCode = findViewById(R.id.tv_gain_smscode);
        tvGainSmsCode.setOnClickListener(this);
        mtimeCount = new CountDownTimerUtil(this, tvGainSmsCode, 60000, 1000);
        findViewById(R.id.tv_register).setOnClickListener(this);
        // The number is checked only when focus leaves the field: an invalid number shows the
        // error text and turns the underline color_f7362f, and a valid one hides the error and
        // restores color_cccccc.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!CommonUtils.isPhone(etPhone.getText().toString().trim())) {
                        tvMobileError.setVisibility(View.VISIBLE);
                        vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_f7362f));
                    } else {
                        // INVISIBLE rather than GONE keeps the error text's space, so the layout
                        // does not shift when it toggles.
                        tvMobileError.setVisibility(View.INVISIBLE);
                        vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                    }
                }
            }
        });
        // Clearing the field resets the error state, so an emptied field is not left marked as
        // invalid.
        etPhone.setClearTextListener(new ClearEditText.ClearTextListener() {
            @Override
            public void onTextClear(boolean isClear) {
                if (isClear) {
                    tvMobileError.setVisibility(View.INVISIBLE);
                    vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                }
            }
        });

        findViewById(R.id.tv_cub_agreement).setOnClickListener(this);
        findViewById(R.id.tv_private_policy).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the window resizes for the soft keyboard instead of being
        // covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                mtimeCount.onFinish();
                finish();
                break;
            case R.id.tv_gain_smscode:
                // Rapid repeated taps are dropped silently, which avoids firing several lookups
                // and SMS requests.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // Stored in the field rather than a local, because the asynchronous
                // mobileHaveBeenUsed callback reads it.
                phone = etPhone.getText().toString().trim();
                if (EmptyUtils.isEmpty(phone)) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                if (!CommonUtils.isPhone(phone)) {
                    tvMobileError.setVisibility(View.VISIBLE);
                    vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_f7362f));
                    return;
                }
                tvMobileError.setVisibility(View.INVISIBLE);
                vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                //判断手机号是否存在 存在：提示并跳登录页，不存在：获取短信验证码
                ((RegisterPresenter) presenter).mobileHaveBeenUsed(phone);
                break;
            case R.id.tv_register:
                // The keyboard is hidden before validation, so it closes even when a check below
                // fails.
                CommonUtils.hideKeyboard(etPhone);
                // This local shadows the phone field, so registering does not change the number
                // that a later dialog or SMS request would use.
                String phone = etPhone.getText().toString().trim();
                String smsCode = etCode.getText().toString().trim();
                if (EmptyUtils.isEmpty(phone)) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                if (!CommonUtils.isPhone(phone)) {
                    tvMobileError.setVisibility(View.VISIBLE);
                    vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_f7362f));
                    return;
                }
                tvMobileError.setVisibility(View.INVISIBLE);
                vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                // Checks run in a fixed order: empty phone shows a toast, an invalid phone shows
                // the error line, and an empty code shows a toast. Only emptiness is checked for
                // the code, not its length.
                if (EmptyUtils.isEmpty(smsCode)) {
                    ToastUtils.show("请输入短信验证码");
                    return;
                }

                //注册
                ((RegisterPresenter) presenter).register(phone, smsCode);
                break;
            case R.id.tv_cub_agreement: // cub用户协议
                GoWebActivity("/login/userAgreement.html");
                break;
            case R.id.tv_private_policy: // 隐私政策
                GoWebActivity("/login/privacy.html");
                break;
            case R.id.tv_login:
                mtimeCount.onFinish();
                // No data is attached here, unlike the dialog's positive button, which also
                // returns the entered number under "mobile".
                setResult(1015);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Prefixes the path with the test or production base URL depending on BaseApplication.isTest;
     * for example "/login/privacy.html" is appended to whichever base is active. The extras tell
     * the web screen which activity opened it and that no title is wanted.
     */
    private void GoWebActivity(String url) {
        Intent webIntent = new Intent(this, CubWebViewActivity.class);
        webIntent.putExtra("webUrl", (BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl) + url);
        webIntent.putExtra("type", "RegisterActivity");
        webIntent.putExtra("isNeedTitle", false);
        startActivity(webIntent);
    }


    @Override
    public void mobileHaveBeenUsed(SuccessInfo baseBeans) {
        if (baseBeans.isStatus()) {
            DialogUIUtils.showAlert(this, "该手机号已在平台存在，是否直接登录？", "", "", "",
                    "取消", "去登录", false, true, true, new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            // Returns result 1015 with the entered number, so the caller can
                            // prefill it.
                            Intent intent = new Intent();
                            intent.putExtra("mobile", phone);
                            setResult(1015, intent);
                            finish();
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).setMsgSize(16).show();
        } else {
            ((RegisterPresenter) presenter).getSmsCode(phone, "REGISTER");
        }
    }

    @Override
    public void onGetSmsCodeSuccess(SuccessInfo response) {
        // A null or false response shows nothing and leaves the countdown idle; request errors are
        // reported by the presenter's own toasts instead.
        if (response != null && response.isStatus()) {
            ToastUtils.show("验证码已发送");
            mtimeCount.start();
        }
    }

    @Override
    public void onBindMobileSuccess(SuccessInfo response) {

    }

    @Override
    public void onSuccess(SuccessInfo response) {
        // Success returns 1015 to the caller and closes the screen; a false or null response only
        // shows the failure toast and stays.
        if (response != null && response.isStatus()) {
            ToastUtils.show("注册成功");
            setResult(1015);
            finish();
        } else {
            ToastUtils.show("注册失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks after the activity is gone; nulling the field releases
        // the timer and the TextView it holds.
        if (mtimeCount != null) {
            mtimeCount.cancel();

            mtimeCount = null;
        }
    }
}
