/*
 * Static helper that turns a colour resource id into an ARGB int through ContextCompat.
 */
package com.braletec.uikit;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class UIUtils {
    public static int getColor(Context context, @ColorRes int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
