/*
 * Runs the app-update check in two steps. getIsHaveForce asks the server whether the given version
 * code must be force-updated, and a non-null answer passes that flag into getVersionInfo, which
 * starts an XUpdate build against the version endpoint. getVersionInfo can also be called directly
 * with a chosen flag. Because the base URL is read from BaseApplication.isTest when the build
 * starts, that switch must be set before the check runs.
 */
package com.quasavel.cub.ui.main.presenter;

import android.content.Context;

import com.braletec.xupdate.XUpdate;
import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.api.CustomUpdateParser;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.base.mvp.BaseObserver;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.base.mvp.BaseView;
import com.quasavel.cub.ui.message.bean.IsOpenNoticeInfor;

/**
 * @desc 目前只处理版本更新接口请求
 */

public class MainPresenter extends BasePresenter {

    public MainPresenter(Context context, BaseView view) {
        super(context, view);
    }

    /**
     * 获取版本更新信息
     *
     * @param isForce true:强制更新
     *                false:非强制更新
     */
    public void getVersionInfo(boolean isForce) {
        // The flag is not sent in the request; it only reaches CustomUpdateParser. With isTest
        // false the request goes to baseUrl followed by "/api/version/getVersionInfo".
        XUpdate.newBuild(context)
                .updateUrl(
                        (BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl) + "/api/version/getVersionInfo")
                .themeColor(context.getResources().getColor(R.color.colorPrimary))
                .updateParser(new CustomUpdateParser(isForce))
                .topResId(R.drawable.xupdate_bg_app_top)
                .update();
    }

    /**
     * 版本强制更新状态查询
     */
    public void getIsHaveForce(int versionCode) {
        addDisposable(api.getIsHaveForce(versionCode), new BaseObserver<IsOpenNoticeInfor>(view) {
            @Override
            public void onSuccess(IsOpenNoticeInfor isOpenNoticeInfor) {
                if (isOpenNoticeInfor != null) {
                    //isStatus（true：需要强制更新，false：非强制更新）
                    getVersionInfo(isOpenNoticeInfor.isStatus());
                }
            }

            // On failure, or on a null answer, getVersionInfo is never reached, so no update check
            // starts.
            @Override
            public void onError(int code, String message) {
            }
        });
    }
}
