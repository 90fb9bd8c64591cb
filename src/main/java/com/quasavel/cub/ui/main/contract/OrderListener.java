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
     * Takes the order number as a String plus the isYsepay flag, unlike the other callbacks, which
     * take a long orderId.
     */
    void goOrderDetail(String orderNo, boolean isYsepay);
    void orderRefresh();
}
