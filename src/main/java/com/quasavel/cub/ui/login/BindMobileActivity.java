/*
 * Binds a phone number to the WeChat user whose id arrives in the "wxUserId" extra. Requesting a
 * code validates the number and first asks the presenter whether it is already in use. If it is, a
 * dialog offers mobile login or a fresh number; if not, an SMS code of type "BIND_MOBILE" is
 * requested, and the 60-second countdown starts once the code is sent. The done button validates
 * both fields and calls wxBindMobile. Success returns result 1013, and a mobile login that returns
 * 1017 is passed up as 1017; LoginActivity's onActivityResult reads both.
 */
package com.quasavel.cub.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.braletec.dialogui.DialogUIUtils;
import com.braletec.dialogui.listener.DialogUIListener;
import com.quasavel.cub.R;
import com.quasavel.cub.base.BaseActivity;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.CountDownTimerUtil;
import com.quasavel.cub.utils.EmptyUtils;
import com.quasavel.cub.view.ClearEditText;
import com.hjq.toast.ToastUtils;

/**
 * 绑定手机号
 */
public class BindMobileActivity extends BaseActivity implements View.OnClickListener, RegisterView {
    private ClearEditText etPhone;
    private ClearEditText etCode;
    private TextView tvGainSmscode;
    /**
     * Built in initData; onFinish is called directly whenever the screen leaves or resets the
     * form, rather than waiting for the countdown to end.
     */
    private CountDownTimerUtil mtimeCount;

    /**
     * The last trimmed number read by a get-code or done tap; mobileHaveBeenUsed and the dialog
     * rely on it still holding the number that was checked.
     */
    private String phone;
    private TextView tvMobileError;
    private View vMobileLine;
    /**
     * Read from the intent in initData; it is 0 when the extra is absent.
     */
    private long wxUserId;
    @Override
    protected BasePresenter createPresenter() {
        // presenter is cast to RegisterPresenter in onClick and mobileHaveBeenUsed, which relies
        // on this presenter type.
        return createRegisterPresenter();
    }

    protected RegisterPresenter createRegisterPresenter() {
        return new RegisterPresenter(this, this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        vMobileLine = findViewById(R.id.v_mobile_line);
        tvMobileError = findViewById(R.id.tv_mobile_error);
        etPhone = findViewById(R.id.et_phone);
        CommonUtils.setEditTextHintWithSize(etPhone, getResources().getString(R.string.input_phone), 15);
        etCode = findViewById(R.id.et_code);
        CommonUtils.setEditTextHintWithSize(etCode, getResources().getString(R.string.input_code), 15);
        tvGainSmscode = findViewById(R.id.tv_gain_smscode);
        tvGainSmscode.setOnClickListener(this);
        Button btDone = findViewById(R.id.bt_done);
        btDone.setOnClickListener(this);
        // Validation runs only when the phone field loses focus, turning the error text and red
        // underline on or off.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    String phone = etPhone.getText().toString().trim();
                    boolean isPhone = CommonUtils.isPhone(phone);
                    if (isPhone) {
                        tvMobileError.setVisibility(View.INVISIBLE);
                        vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                    } else {
                        tvMobileError.setVisibility(View.VISIBLE);
                        vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_f7362f));
                    }
                }
            }
        });
        etPhone.setClearTextListener(new ClearEditText.ClearTextListener() {
            @Override
            public void onTextClear(boolean isEmpty) {
                // Clearing the field hides the error, so an empty field is never shown as invalid.
                if (isEmpty) {
                    tvMobileError.setVisibility(View.INVISIBLE);
                    vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        wxUserId=intent.getLongExtra("wxUserId",0);
        // 60 * 1000 ms in total with 1000 ms ticks, so the code button counts down 60 times.
        mtimeCount = new CountDownTimerUtil(this, tvGainSmscode, 60 * 1000, 1000);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                mtimeCount.onFinish();
                finish();
                break;
            case R.id.tv_gain_smscode:
                // Taps that isFastClick treats as too quick are dropped before any check runs.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                phone = etPhone.getText().toString().trim();
                if (EmptyUtils.isEmpty(phone)) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                boolean isPhone = CommonUtils.isPhone(phone);
                // A valid number is not sent for a code directly: mobileHaveBeenUsed answers
                // first, and only a free number leads to getSmsCode.
                if (isPhone) {
                    tvMobileError.setVisibility(View.INVISIBLE);
                    vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                    ((RegisterPresenter) presenter).mobileHaveBeenUsed(phone);
                } else {
                    tvMobileError.setVisibility(View.VISIBLE);
                    vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_f7362f));
                }
                break;
            case R.id.bt_done:
                CommonUtils.hideKeyboard(etPhone);
                // Checks run in order: empty number, invalid number, then empty code. Only when
                // all pass is wxBindMobile called with the stored wxUserId.
                phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                if (EmptyUtils.isEmpty(phone)) {
                    ToastUtils.show("请输入手机号");
                } else if (!CommonUtils.isPhone(phone)) {
                    tvMobileError.setVisibility(View.VISIBLE);
                    vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_f7362f));
                } else {
                    tvMobileError.setVisibility(View.INVISIBLE);
                    vMobileLine.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                    if (EmptyUtils.isEmpty(code)) {
                        ToastUtils.show("请输入短信验证码");
                    } else {
                        ((RegisterPresenter)presenter).wxBindMobile(wxUserId, phone,code);
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccess(SuccessInfo successInfo) {

    }

    @Override
    public void onGetSmsCodeSuccess(SuccessInfo successInfo) {
        // A null reply or a false status neither shows the toast nor starts the countdown.
        if (successInfo!=null){
            if(successInfo.isStatus()) {
                ToastUtils.show("验证码已发送");
                mtimeCount.start();
            }
        }
    }

    @Override
    public void onBindMobileSuccess(SuccessInfo successInfo) {
        if (successInfo!=null){
            if(successInfo.isStatus()){
                mtimeCount.onFinish();
                // Result 1013 makes LoginActivity start WeChat authorisation again now that the
                // number is bound.
                setResult(1013);
                finish();
            }
        }
    }

    @Override
    public void mobileHaveBeenUsed(SuccessInfo successInfo) {
        // A true status means the number is already registered; a false one goes straight on to
        // request the bind code for the stored phone.
        if(successInfo.isStatus()){
            DialogUIUtils.showAlert(BindMobileActivity.this,  "该手机号已在平台存在，是否直接登录？",  "", "", "", "换个手机号", "去登录", false, true, true,
                    new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            mtimeCount.onFinish();
                            Intent intent = new Intent(BindMobileActivity.this, MobileLoginActivity.class);
                            // The checked number is passed as "mobile", and the result is matched
                            // by request code 1016 in onActivityResult.
                            intent.putExtra("mobile", phone);
                            startActivityForResult(intent, 1016);
                        }

                        @Override
                        public void onNegative() {
                            // Choosing another number clears both fields, ends the countdown and
                            // re-enables the code button in its active colour.
                            etPhone.setText("");
                            etCode.setText("");
                            mtimeCount.onFinish();
                            tvGainSmscode.setEnabled(true);
                            tvGainSmscode.setTextColor(getResources().getColor(R.color.color_ff9400));
                        }
                    })
                    .setMsgSize(16)
                    .show();
        }else{
            ((RegisterPresenter)presenter).getSmsCode(phone,"BIND_MOBILE");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful mobile login (1017) ends this screen; the same code is passed up so
        // LoginActivity posts its success event.
        if ((requestCode == 1016) && (resultCode == 1017)) {
            setResult(1017);
            finish();
        }
    }
}
