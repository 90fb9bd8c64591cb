/*
 * Holds the Activity and the current dialog. nextDialogState binds a dialog to this context and
 * runs its handle, and onResume forwards only to the dialog bound last.
 */
package com.braletec.xupdate.widget;

import android.app.Activity;

public class DialogContext {

    private BaseDialog mCurrentDialogState;
    private Activity mActivity;

    public DialogContext(Activity activity) {
        mActivity = activity;
    }

    public void nextDialogState(BaseDialog baseDialog) {
        mCurrentDialogState = baseDialog;
        mCurrentDialogState.setDialogContext(this);
        mCurrentDialogState.handle();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void onResume() {
        if (mCurrentDialogState != null) {
            mCurrentDialogState.onResume();
        }
    }

}
