/*
 * Summary of one order for a list row: identity, type and status, creation time, total, payment
 * deadline, refund and change flags, and extended details.
 */
package com.quasavel.cub.ui.main.bean;

import java.io.Serializable;

/**
 * 订单列表项；timeout 为未支付截止时间(毫秒)
 */
public class OrderResume implements Serializable {
    private long id;
    private String orderNumber;
    private String orderType;
    private String orderStatus;
    private String orderStatusLabel;
    /**
     * createTime is a long here, while OrderResumeInfo keeps its createTime as a String.
     */
    private long createTime;
    /**
     * Held as a double, so an amount such as 12.5 keeps its fraction.
     */
    private double total;
    private long timeout;
    /**
     * These three flags are independent booleans, so more than one can be true for the same order.
     */
    private boolean haveRefund;
    private boolean haveRefunding;
    private boolean haveChange;
    private OrderDetail extendInfo;

    public long getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusLabel() {
        return orderStatusLabel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getTotal() {
        return total;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isHaveRefund() {
        return haveRefund;
    }

    public boolean isHaveRefunding() {
        return haveRefunding;
    }

    public boolean isHaveChange() {
        return haveChange;
    }

    public OrderDetail getExtendInfo() {
        return extendInfo;
    }
}
