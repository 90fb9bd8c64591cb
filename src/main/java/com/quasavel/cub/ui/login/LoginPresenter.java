/*
 * Runs three login requests through the inherited api and hands each result back to the LoginView.
 * Every request is registered with addDisposable, and every callback first checks that the view is
 * non-null, so a result that arrives once the view is gone is dropped. Failures from all three
 * requests go to showError with the server's message, and the numeric error code is ignored.
 */
package com.quasavel.cub.ui.login;

import android.content.Context;

import com.quasavel.cub.base.mvp.BaseObserver;
import com.quasavel.cub.base.mvp.BasePresenter;

public class LoginPresenter extends BasePresenter<LoginView> {

    public LoginPresenter(Context context, LoginView view) {
        super(context, view);
    }


    /**
     * code and deviceToken go to api.wxLogin unchanged, and the LoginInfor that comes back is
     * passed whole to onWxLoginSuccess.
     */
    public void wxLogin(String code, String deviceToken) {
        addDisposable(api.wxLogin(code, deviceToken), new BaseObserver<LoginInfor>(view) {
            @Override
            public void onSuccess(LoginInfor infor) {
                if (view != null) {
                    view.onWxLoginSuccess(infor);
                }
            }

            @Override
            public void onError(int ret_code, String ret_msg) {
                if (view != null) {
                    view.showError(ret_msg);
                }
            }
        });
    }

    public void getWxUserInfo(String code) {
        addDisposable(api.getWxUserInfo(code), new BaseObserver<WxUserInfor>(view) {
            @Override
            public void onSuccess(WxUserInfor infor) {
                if (view != null) {
                    view.onGetWxUserInfor(infor);
                }
            }

            @Override
            public void onError(int ret_code, String ret_msg) {
                if (view != null) {
                    view.showError(ret_msg);
                }
            }
        });
    }

    /**
     * Only the server's SuccessInfo is forwarded, so the view alone decides what its status means
     * for the next step.
     */
    public void wxIsBindMobile( long userId) {
        addDisposable(api.wxIsBindMobile(userId), new BaseObserver<SuccessInfo>(view) {
            @Override
            public void onSuccess(SuccessInfo infor) {
                if (view != null) {
                    view.onWxIsBindMobile(infor);
                }
            }

            @Override
            public void onError(int ret_code, String ret_msg) {
                if (view != null) {
                    view.showError(ret_msg);
                }
            }
        });
    }

}
