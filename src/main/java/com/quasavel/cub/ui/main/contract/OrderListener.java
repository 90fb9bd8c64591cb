package com.quasavel.cub.ui.main.contract;

/**
 * description: 订单列表点击事件
 */

public interface OrderListener {
    void cancelGrabOrder(long orderId);
    void deleteOrder(long orderId);
    void cancelOrder(long orderId);
    void refundSubmit(long orderId);
    /**
     * Takes a page path under the base URL and whether the page shows a title bar, unlike the
     * other callbacks, which take a long orderId.
     */
    void goOrderDetail(String url, boolean isNeedTitle);
    void orderRefresh();
}
