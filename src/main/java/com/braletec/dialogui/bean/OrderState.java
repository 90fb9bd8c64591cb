package com.braletec.dialogui.bean;

import java.io.Serializable;

/**
 * An order status tab: its title and its status code.
 */
public class OrderState implements Serializable {
    private String orderState;
    private String orderStateCode;

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderStateCode() {
        return orderStateCode;
    }

    public void setOrderStateCode(String orderStateCode) {
        this.orderStateCode = orderStateCode;
    }
}
