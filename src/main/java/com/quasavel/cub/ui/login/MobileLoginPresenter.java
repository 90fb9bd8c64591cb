/*
 * Sends the phone-login requests for MobileLoginView: checking whether a number is registered,
 * fetching an SMS code, reading the register switch, and logging in by SMS code or by password.
 * Each request goes through addDisposable with a BaseObserver, and every success callback skips a
 * null view. Failures are handled here, not in the view. getSmsCode and loginBySmsCode turn known
 * server codes into toasts with a generic fallback, login shows one fixed failure toast, and the
 * register check and the number check ignore errors.
 */
package com.quasavel.cub.ui.login;

import android.content.Context;

import com.quasavel.cub.base.mvp.BaseObserver;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.hjq.toast.ToastUtils;

public class MobileLoginPresenter extends BasePresenter<MobileLoginView> {

    public MobileLoginPresenter(Context context, MobileLoginView view) {
        super(context, view);
    }

    /**
     * type is passed straight to the api. The activity sends DYNAMIC_LOGIN.
     */
    public void getSmsCode(String phone,String type) {
        addDisposable(api.getSmsCode(phone,type), new BaseObserver<SuccessInfo>(view) {
            @Override
            public void onSuccess(SuccessInfo infor) {
                if (view != null) {
                    view.onGetSmsCodeSuccess(infor);
                }
            }

            @Override
            public void onError(int ret_code, String ret_msg) {
                if (view != null) {
                    // Several server codes share one message. Any code not listed falls through to
                    // the generic busy toast.
                    if (ret_code == 101007) {
                        ToastUtils.show("验证码发送过于频繁，请于60秒后重试");
                    } else if (ret_code == 101008 || ret_code == 101011 || ret_code == 101012) {
                        ToastUtils.show("验证码发送过于频繁,请稍后再试");
                    } else if (ret_code == 101009) {
                        ToastUtils.show("手机号无效");
                    } else if (ret_code == 101010) {
                        ToastUtils.show("手机号为空");
                    }  else {
                        ToastUtils.show("系统繁忙，请稍后再试");
                    }
                }
            }
        });
    }

    public void mobileHaveBeenUsed(String mobile) {
        addDisposable(api.mobileHaveBeenUsed(mobile), new BaseObserver<SuccessInfo>(view) {
            @Override
            public void onSuccess(SuccessInfo infor) {
                if (view != null) {
                    view.onMobileHaveBeenUsed(infor);
                }
            }

            // Errors are dropped, so a failed check shows the user nothing and no code is
            // requested.
            @Override
            public void onError(int ret_code, String ret_msg) {
            }
        });
    }

    public void openRegister() {
        addDisposable(api.openRegister(), new BaseObserver<SuccessInfo>(view) {
            @Override
            public void onSuccess(SuccessInfo infor) {
                if (view != null) {
                    view.onOpenRegister(infor);
                }
            }

            // On failure onOpenRegister is never called, so the activity keeps isOpenRegister
            // false and the register link keeps its layout visibility.
            @Override
            public void onError(int ret_code, String ret_msg) {
            }
        });
    }

    /**
     * 使用短信验证码实现登录
     */
    public void loginBySmsCode(String mobile, String smsCode,String device_token) {
        addDisposable(api.LoginBySmsCode(mobile, smsCode,device_token), new BaseObserver<LoginInfor>(view) {
            @Override
            public void onSuccess(LoginInfor infor) {
                if (view != null) {
                    view.onSmsCodeLoginSuccess(infor);
                }
            }

            @Override
            public void onError(int ret_code, String ret_msg) {
                if (view != null) {
                    // Each known code gets its own toast, and any other code shows the generic
                    // busy message. ret_msg is not used.
                    if (ret_code == 101003) {
                        ToastUtils.show("短信验证码有误");
                    } else if (ret_code == 101004) {
                        ToastUtils.show("短信验证码已过期");
                    } else if (ret_code == 101005) {
                        ToastUtils.show("用户未注册");
                    } else {
                        ToastUtils.show("系统繁忙，请稍后再试");
                    }
                }
            }
        });
    }
    /**
     * Password login also reports success through onSmsCodeLoginSuccess, so both login paths end
     * in the same token-saving code.
     */
    public void login(String mobile, String password,String device_token) {
        addDisposable(api.Login(mobile, password,device_token), new BaseObserver<LoginInfor>(view) {
            @Override
            public void onSuccess(LoginInfor infor) {
                if (view != null) {
                    view.onSmsCodeLoginSuccess(infor);
                }
            }

            @Override
            public void onError(int ret_code, String ret_msg) {
                if (view != null) {
                    // ret_code and ret_msg are ignored, and every failure shows the same toast.
                    ToastUtils.show("登录失败");
                }
            }
        });
    }
}
