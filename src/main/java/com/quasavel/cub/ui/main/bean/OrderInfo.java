/*
 * One page of orders; it exposes only the list of order summaries.
 */
package com.quasavel.cub.ui.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单分页列表
 */
public class OrderInfo implements Serializable {
    private List<OrderResume> dataList;

    public List<OrderResume> getDataList() {
        return dataList;
    }
}
