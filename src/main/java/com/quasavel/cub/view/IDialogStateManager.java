/*
 * Contract for per-Activity dialog sequencing: init with an Activity, start, and forward onResume.
 */
package com.quasavel.cub.view;

import android.app.Activity;

/**
 * Dialog 状态管理接口
 *
 */
public interface IDialogStateManager {
    void init(Activity cn);

    /**
     * 开始执行状态
     */
    void start();
    /**
     * resume执行状态
     */
    void onResume();
}
