/*
 * Holds the dialog's look settings, filled through XUpdate.Builder; both ints start at -1.
 */
package com.braletec.xupdate.entity;

/**
 * How the update dialog looks. -1 means the default colour or top image.
 */
public class PromptEntity {

    private int mThemeColor = -1;
    private int mTopResId = -1;
    /**
     * There is no setter, so background update stays true for every instance.
     */
    private boolean mSupportBackgroundUpdate = true;

    public int getThemeColor() {
        return mThemeColor;
    }

    public PromptEntity setThemeColor(int themeColor) {
        mThemeColor = themeColor;
        return this;
    }

    public int getTopResId() {
        return mTopResId;
    }

    public PromptEntity setTopResId(int topResId) {
        mTopResId = topResId;
        return this;
    }

    public boolean isSupportBackgroundUpdate() {
        return mSupportBackgroundUpdate;
    }
}
