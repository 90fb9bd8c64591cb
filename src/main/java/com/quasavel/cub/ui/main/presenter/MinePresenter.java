/*
 * Fetches customer details through api.getCustomerInfo and passes a non-null result to
 * MineView.showDataInfor. A failure sends the server's message to showError.
 */
package com.quasavel.cub.ui.main.presenter;

import android.content.Context;

import com.quasavel.cub.base.mvp.BaseObserver;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.main.bean.CustomerInfo;
import com.quasavel.cub.ui.main.contract.MineView;

/**
 * 我的
 */

public class MinePresenter extends BasePresenter<MineView> {

    public MinePresenter(Context context, MineView view) {
        super(context, view);
    }

    /**
     * 获取客人信息
     */
    public void getCustomInfo() {
        addDisposable(api.getCustomerInfo(), new BaseObserver<CustomerInfo>(view) {
            @Override
            public void onSuccess(CustomerInfo customerInfo) {
                // A null body reaches neither showDataInfor nor showError, so the view gets no
                // callback in that case.
                if (customerInfo != null) {
                    view.showDataInfor(customerInfo);
                }
            }

            @Override
            public void onError(int code, String message) {
                view.showError(message);
            }
        });
    }
}
