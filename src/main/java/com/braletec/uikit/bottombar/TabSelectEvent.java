package com.braletec.uikit.bottombar;

/**
 * Sticky EventBus event asking the main screen to switch tab: "goHome", "goMyOrder" or "goMine".
 */
public class TabSelectEvent {
    private final String tabName;

    public TabSelectEvent(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }
}
