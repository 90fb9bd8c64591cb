/*
 * Both helpers make an Activity's window draw its own status bar background on Lollipop (API 21)
 * and later and do nothing on older versions. translucentStatusBar lays the content out under the
 * bar; setStatusBarColor resets the system UI flags, so the content starts below the bar again.
 */
package com.braletec.uikit.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

public class StatusBar {
    /** Lets the content draw under the status bar; its background is cleared when asked. */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared because it overrides setStatusBarColor, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the colour to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // When the background is kept, 0x33000000 is black with alpha 0x33, i.e. 51 of 255, about
        // 20%.
        window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : 0x33000000);
        // LAYOUT_FULLSCREEN puts the content under the status bar; LAYOUT_STABLE keeps the insets
        // steady as bars show and hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setStatusBarColor(Activity activity, @ColorInt int statusColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        // Setting 0 replaces the whole flag set, clearing the layout flags translucentStatusBar
        // added along with any other system UI flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
