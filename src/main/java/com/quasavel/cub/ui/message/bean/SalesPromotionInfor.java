/*
 * Serializable holder for a SalesPromotionBean list. msgList starts as an empty ArrayList, so it
 * is not null unless the setter is given null.
 */
package com.quasavel.cub.ui.message.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SalesPromotionInfor implements Serializable {
    public List<SalesPromotionBean> msgList=new ArrayList<>();

    public List<SalesPromotionBean> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<SalesPromotionBean> msgList) {
        this.msgList = msgList;
    }
}
