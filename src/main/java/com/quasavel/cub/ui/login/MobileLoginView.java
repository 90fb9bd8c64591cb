/*
 * Callbacks the activity implements for MobileLoginPresenter. Both login paths report success
 * through onSmsCodeLoginSuccess.
 */
package com.quasavel.cub.ui.login;

import com.quasavel.cub.base.mvp.BaseView;

public interface MobileLoginView extends BaseView {

    void onSmsCodeLoginSuccess(LoginInfor loginInfor);

    void onGetSmsCodeSuccess(SuccessInfo successInfo);

    void onMobileHaveBeenUsed(SuccessInfo successInfo);

    void onOpenRegister(SuccessInfo successInfo);

}
