package com.braletec.uikit.bottombar;

/**
 * Sticky EventBus event: the tab at this position (0 home, 1 orders, 2 mine) should refresh.
 */
public class TabRefreshEvent {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
