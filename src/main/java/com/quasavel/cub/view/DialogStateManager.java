/*
 * Runs a per-Activity chain of dialogs. init builds a DialogContext, start hands it the annual
 * membership dialog as the first state at most once, and onResume forwards to it. init must come
 * first, because onResume has no null check.
 */
package com.quasavel.cub.view;

import android.app.Activity;

import com.braletec.xupdate.widget.DialogContext;

/**
 * Dialog 状态管理者
 *
 */
public class DialogStateManager implements IDialogStateManager {
    private DialogContext mDialogContext;
    private boolean mIsStarted;
    private Activity activity;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        mDialogContext = new DialogContext(activity);
    }

    /**
     * 开始执行状态
     */
    @Override
    public void start() {
        if (mDialogContext == null || mIsStarted) {
            return;
        }

        // Set before the first state is queued, so any later start call returns early.
        mIsStarted = true;
        //1 年度会员对话框
        mDialogContext.nextDialogState(AnnualMembershipDialog.getInstance(activity));
    }

    @Override
    public void onResume() {
        mDialogContext.onResume();
    }
}
