/*
 * Wraps one list of PopuBean entries, which starts as an empty ArrayList. The getter hands out
 * that same list, so a caller's changes alter this object, and the setter stores any reference,
 * null included.
 */
package com.quasavel.cub.ui.main.bean;

import com.braletec.dialogui.bean.PopuBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 订单分类标签
 */

public class OrderTabInfo implements Serializable {
    private List<PopuBean> orderCategoryList = new ArrayList<>();

    public List<PopuBean> getOrderCategoryList() {
        return orderCategoryList;
    }

    public void setOrderCategoryList(List<PopuBean> orderCategoryList) {
        this.orderCategoryList = orderCategoryList;
    }
}
