package com.braletec.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.annotation.LayoutRes;

/**
 * Dialog without a title that sets its layout and runs initView and initData at construction,
 * so its views can be used before show().
 */
public abstract class BaseDialog extends Dialog {
    public BaseDialog(Context context, @LayoutRes int layoutResId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();
}
