/*
 * Backs the order screen. getOrderList loads one page of orders, filtered by status and type,
 * while cancelOrder and deleteOrder act on a single order by its id. Every request is registered
 * with addDisposable and reports back to OrderView through showDataInfor, showSuccess or showError
 * with the server message.
 */
package com.quasavel.cub.ui.main.presenter;

import android.content.Context;

import com.quasavel.cub.base.mvp.BaseObserver;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.main.bean.OrderInfo;
import com.quasavel.cub.ui.main.contract.OrderView;

/**
 * 订单
 */

public class OrderPresenter extends BasePresenter<OrderView> {

    public OrderPresenter(Context context, OrderView view) {
        super(context, view);
    }

    public void getOrderList(String orderStatus, String orderType, int page,
                             int pageSize) {
        // page and pageSize go to findOrderList in this order; keep it matched when editing
        // either side.
        addDisposable(api.findOrderList(orderStatus, orderType, page, pageSize),
                new BaseObserver<OrderInfo>(view) {
                    @Override
                    public void onSuccess(OrderInfo orderInfo) {
                        // hideLoading runs on every success, including a null body, but onError
                        // here calls only showError.
                        view.hideLoading();
                        if (orderInfo != null) {
                            view.showDataInfor(orderInfo);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        view.showError(message);
                    }
                });
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String successMsg, long orderId) {
        // The raw BaseObserver ignores the response body, so any success counts as a completed
        // cancel.
        addDisposable(api.cancelOrder(orderId), new BaseObserver(view) {
            @Override
            public void onSuccess(Object o) {
                // The caller's tag goes to showSuccess, which picks the text.
                view.showSuccess(successMsg);
            }

            @Override
            public void onError(int code, String message) {
                view.showError(message);
            }
        });
    }

    /**
     * 删除订单
     */
    public void deleteOrder(long orderId) {
        addDisposable(api.delOrder(orderId), new BaseObserver(view) {
            @Override
            public void onSuccess(Object o) {
                // Delete always passes an empty string to showSuccess, whereas cancelOrder passes
                // whatever successMsg its caller supplied.
                view.showSuccess("");
            }

            @Override
            public void onError(int code, String message) {
                view.showError(message);
            }
        });
    }
}
