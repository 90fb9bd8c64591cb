/*
 * Issues the registration API requests and routes their outcomes back to a RegisterView. Each call
 * is subscribed through addDisposable with a BaseObserver. A success is forwarded to the matching
 * view callback, while an error becomes a toast picked by its numeric code, and codes without a
 * specific message get the generic "system busy" text. Every callback checks view for null, so a
 * result that arrives with no view attached is dropped.
 */
package com.quasavel.cub.ui.login;

import android.content.Context;

import com.quasavel.cub.base.mvp.BaseObserver;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.hjq.toast.ToastUtils;

public class RegisterPresenter extends BasePresenter<RegisterView> {

    public RegisterPresenter(Context mContext, RegisterView view) {
        super(mContext, view);
    }

    /**
     * The type string is passed through unchanged; RegisterActivity sends "REGISTER".
     */
    public void getSmsCode(String phone, String type) {
        addDisposable(api.getSmsCode(phone, type), new BaseObserver<SuccessInfo>(view) {
            @Override
            public void onSuccess(SuccessInfo response) {
                if (view != null) {
                    view.onGetSmsCodeSuccess(response);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    // Codes map to fixed messages: 101008, 101011 and 101012 share one message,
                    // and each of the others has its own.
                    if (code == 101007) {
                        ToastUtils.show("验证码发送过于频繁，请于60秒后重试");
                    } else if (code == 101008 || code == 101011 || code == 101012) {
                        ToastUtils.show("验证码发送过于频繁,请稍后再试");
                    } else if (code == 101009) {
                        ToastUtils.show("手机号无效");
                    } else if (code == 101010) {
                        ToastUtils.show("手机号为空");
                    } else {
                        ToastUtils.show("系统繁忙，请稍后再试");
                    }
                }
            }
        });
    }

    /**
     * On error the view is not called back, so the toast shown here is the only feedback and the
     * activity's failure toast never appears for these cases.
     */
    public void register(String mobile, String verificationCode) {
        addDisposable(api.register(mobile, verificationCode), new BaseObserver<SuccessInfo>(view) {
            @Override
            public void onSuccess(SuccessInfo response) {
                if (view != null) {
                    view.onSuccess(response);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    if (code == 101001 || code == 101002) {
                        ToastUtils.show("手机号已存在");
                    } else if (code == 101003) {
                        ToastUtils.show("短信验证码有误");
                    } else if (code == 101004) {
                        ToastUtils.show("短信验证码已过期");
                    } else {
                        ToastUtils.show("系统繁忙，请稍后再试");
                    }
                }
            }
        });
    }

    /**
     * Uses the same error-code mapping as register, but a success is delivered to
     * onBindMobileSuccess instead.
     */
    public void wxBindMobile(long userId, String mobile, String verificationCode) {
        addDisposable(api.wxBindMobile(userId, mobile, verificationCode), new BaseObserver<SuccessInfo>(view) {
            @Override
            public void onSuccess(SuccessInfo response) {
                if (view != null) {
                    view.onBindMobileSuccess(response);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    if (code == 101001 || code == 101002) {
                        ToastUtils.show("手机号已存在");
                    } else if (code == 101003) {
                        ToastUtils.show("短信验证码有误");
                    } else if (code == 101004) {
                        ToastUtils.show("短信验证码已过期");
                    } else {
                        ToastUtils.show("系统繁忙，请稍后再试");
                    }
                }
            }
        });
    }

    /**
     * Every error gets the same generic toast and no view callback, so a failed lookup never goes
     * on to request an SMS code.
     */
    public void mobileHaveBeenUsed(String mobile) {
        addDisposable(api.mobileHaveBeenUsed(mobile), new BaseObserver<SuccessInfo>(view) {
            @Override
            public void onSuccess(SuccessInfo response) {
                if (view != null) {
                    view.mobileHaveBeenUsed(response);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    ToastUtils.show("系统繁忙，请稍后再试");
                }
            }
        });
    }
}
