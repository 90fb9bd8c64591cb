/*
 * Callbacks through which LoginPresenter returns results; LoginPresenter itself never calls
 * onMobileHaveBeenUsed.
 */
package com.quasavel.cub.ui.login;

import com.quasavel.cub.base.mvp.BaseView;

public interface LoginView extends BaseView {

    void onWxLoginSuccess(LoginInfor loginInfor);

    void onGetWxUserInfor(WxUserInfor wxUserInfor);

    void onWxIsBindMobile(SuccessInfo successInfo);

    void onMobileHaveBeenUsed(SuccessInfo successInfo);


}
