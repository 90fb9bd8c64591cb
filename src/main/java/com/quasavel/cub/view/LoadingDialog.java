/*
 * Loading popup with a transparent window background and one line of text. The layout is inflated
 * in the constructor, so setMessage can be chained straight after construction and returns the
 * same dialog.
 */
package com.quasavel.cub.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.quasavel.cub.R;

/**
 * loading dialog
 *
 */
public class LoadingDialog extends Dialog {

    private TextView mTvText;

    public LoadingDialog(Context context) {
        super(context);

        // 设置透明背景
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        setContentView(R.layout.dialog_loading);

        mTvText = findViewById(R.id.tv_text);

        // A touch outside the dialog closes it, and the back key cancels it under Dialog's default
        // cancelable setting.
        setCanceledOnTouchOutside(true);
    }

    /**
     * 设置文案
     *
     * @param message
     * @return
     */
    public LoadingDialog setMessage(String message) {
        mTvText.setText(message);
        return this;
    }
}
