package com.braletec.dialogui.listener;

/**
 * Button callbacks of an alert: positive is the second button, negative the first.
 */
public interface DialogUIListener {
    void onPositive();

    void onNegative();
}
