/*
 * Event that carries the position of the order category tab that was switched to.
 */
package com.quasavel.cub.ui.main.contract;

/**
 * 订单分类tab切换事件
 */
public class TabRefreshOrderEvent {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
