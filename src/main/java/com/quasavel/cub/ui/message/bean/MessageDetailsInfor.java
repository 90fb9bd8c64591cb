/*
 * One page of messages for a single category: its paging counts and the messages themselves.
 */
package com.quasavel.cub.ui.message.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 某类消息分页列表
 */
public class MessageDetailsInfor implements Serializable {
    /**
     * count, page and rows have setters but no getters; only dataList can be read back.
     */
    private int count;
    private int page;
    private int rows;
    private List<MessageDetailsEntity> dataList;

    public void setCount(int count) {
        this.count = count;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public List<MessageDetailsEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<MessageDetailsEntity> dataList) {
        this.dataList = dataList;
    }
}
