/*
 * Gives a state that is not itself a dialog the same DialogContext binding and handle and onResume
 * hooks as BaseDialog.
 */
package com.braletec.xupdate.widget;

import android.app.Activity;

public abstract class BaseDialogState {

    protected DialogContext dialogContext;
    protected Activity activity;

    protected abstract void initData();


    public void setDialogContext(DialogContext dialogContext) {
        this.dialogContext = dialogContext;
        activity = dialogContext.getActivity();
    }

    public abstract void handle();

    public void onResume() {

    }
}
