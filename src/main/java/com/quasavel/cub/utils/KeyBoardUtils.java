package com.quasavel.cub.utils;

import android.app.Activity;
import android.view.View;

public class KeyBoardUtils {

    /** Hides the soft keyboard of the focused view, if any. */
    public static void hideInputForce(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            CommonUtils.hideKeyboard(view);
        }
    }
}
