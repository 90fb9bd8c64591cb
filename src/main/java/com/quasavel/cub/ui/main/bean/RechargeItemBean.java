/*
 * Pairs an icon with a title, both int values. icon is a boxed Integer that stays null until it is
 * set, and unboxing it then throws; iconTitle defaults to 0.
 */
package com.quasavel.cub.ui.main.bean;

import java.io.Serializable;

/**
 * description: 充值
 */

public class RechargeItemBean implements Serializable {
    private Integer icon;
    private  int iconTitle;

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public int getIconTitle() {
        return iconTitle;
    }

    public void setIconTitle(int iconTitle) {
        this.iconTitle = iconTitle;
    }
}
