/*
 * Order summary carried inside an order notice message: id, order number, title, type and creation
 * time.
 */
package com.quasavel.cub.ui.message.bean;

import java.io.Serializable;

/**
 * 订单通知中的订单概要
 */
public class OrderResumeInfo implements Serializable {
    /**
     * id can be set but has no getter, so readers of this class can identify the order only by its
     * number.
     */
    private long id;
    private String orderNumber;
    private String title;
    private String orderType;
    /**
     * createTime is text here, while OrderResume stores it as a long.
     */
    private String createTime;

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
