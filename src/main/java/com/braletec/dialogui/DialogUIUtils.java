package com.braletec.dialogui;

import android.content.Context;

import com.braletec.dialogui.listener.DialogUIListener;

public class DialogUIUtils {
    /**
     * An alert with a title and message; firstTxt is the negative button, secondTxt the positive
     * one, and an empty text leaves its button out. Call show() on the result.
     */
    public static AlertBuilder showAlert(Context context, CharSequence title, CharSequence msg, CharSequence hint1,
                                         CharSequence hint2, CharSequence firstTxt, CharSequence secondTxt,
                                         boolean isVertical, boolean cancelable, boolean outsideTouchable,
                                         DialogUIListener listener) {
        return new AlertBuilder(context, title, msg, firstTxt, secondTxt, cancelable, outsideTouchable, listener);
    }
}
