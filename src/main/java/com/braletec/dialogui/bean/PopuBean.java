package com.braletec.dialogui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A row of PopuWindowView: an order category (code sid, title), its status tabs and whether it is
 * the selected one.
 */
public class PopuBean implements Serializable {
    private String sid;
    private String title;
    private List<OrderState> orderStateList;
    private boolean select;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<OrderState> getOrderStateList() {
        return orderStateList;
    }

    public void setOrderStateList(List<OrderState> orderStateList) {
        this.orderStateList = orderStateList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
