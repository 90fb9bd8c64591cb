/*
 * Builds filled, rounded GradientDrawable backgrounds in code, so a view can get such a shape
 * without an XML drawable.
 */
package com.braletec.xupdate.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * A solid rounded rectangle.
     */
    public static Drawable getDrawable(int cornerRadius, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is in pixels, so callers working in dp convert first.
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        return drawable;
    }
}
