/*
 * Data for the home screen promotion popup, holding only showType as an int.
 */
package com.quasavel.cub.ui.message.bean;

import java.io.Serializable;

/**
 * 首页活动弹窗：showType 1 年卡会员弹窗，2 活动弹窗
 */
public class SalesPromotionBean implements Serializable {
    private int showType;

    public int getShowType() {
        return showType;
    }
}
