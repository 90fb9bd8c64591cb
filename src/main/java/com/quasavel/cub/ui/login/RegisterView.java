/*
 * Callbacks through which RegisterPresenter returns each request's SuccessInfo result to the
 * registration screen.
 */
package com.quasavel.cub.ui.login;

import com.quasavel.cub.base.mvp.BaseView;

public interface RegisterView extends BaseView {

    void mobileHaveBeenUsed(SuccessInfo response);

    void onGetSmsCodeSuccess(SuccessInfo response);

    void onBindMobileSuccess(SuccessInfo response);

    void onSuccess(SuccessInfo response);
}
