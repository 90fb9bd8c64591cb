package com.braletec.dialogui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.braletec.dialogui.listener.DialogUIListener;

/**
 * What DialogUIUtils.showAlert returns: the alert's settings, shown by show().
 */
public class AlertBuilder {
    private final Context context;
    private final CharSequence title;
    private final CharSequence msg;
    private final CharSequence firstTxt;
    private final CharSequence secondTxt;
    private final boolean cancelable;
    private final boolean outsideTouchable;
    private final DialogUIListener listener;
    private int msgSize;

    AlertBuilder(Context context, CharSequence title, CharSequence msg, CharSequence firstTxt, CharSequence secondTxt,
                 boolean cancelable, boolean outsideTouchable, DialogUIListener listener) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.firstTxt = firstTxt;
        this.secondTxt = secondTxt;
        this.cancelable = cancelable;
        this.outsideTouchable = outsideTouchable;
        this.listener = listener;
    }

    /** Message text size in sp. */
    public AlertBuilder setMsgSize(int msgSize) {
        this.msgSize = msgSize;
        return this;
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        if (!TextUtils.isEmpty(firstTxt)) {
            builder.setNegativeButton(firstTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNegative();
                }
            });
        }
        if (!TextUtils.isEmpty(secondTxt)) {
            builder.setPositiveButton(secondTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onPositive();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        dialog.show();
        TextView message = dialog.findViewById(android.R.id.message);
        if (msgSize > 0 && message != null) {
            message.setTextSize(msgSize);
        }
        return dialog;
    }
}
