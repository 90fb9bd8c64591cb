// Stand-in for the Umeng share SDK (not served here): how ShareAction shows its board.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    public static final int BG_SHAPE_CIRCULAR = 1;

    // Read by ShareAction.open.
    public int position;
    public int backgroundColor;
    public boolean cancelButtonVisible;
    public String titleText;
    public String cancelButtonText;

    public void setShareboardPostion(int position) {
        this.position = position;
    }

    /** The board shows no icons, so their background shape has nothing to apply to. */
    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setShareboardBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
    }

    public void setTitleText(String text) {
        titleText = text;
    }

    /** The board is one list, with no pages to indicate. */
    public void setIndicatorVisibility(boolean visible) {
    }

    public void setCancelButtonText(String text) {
        cancelButtonText = text;
    }
}
