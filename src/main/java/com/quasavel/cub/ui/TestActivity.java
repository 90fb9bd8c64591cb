/*
 * Screen with no presenter that ticks once per second on a Timer and, on the second tick, cancels
 * the timer and calls showWebView on the UI thread.
 */
package com.quasavel.cub.ui;

import android.content.Intent;
import android.os.Bundle;

import com.quasavel.cub.R;
import com.quasavel.cub.base.BaseActivity;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.welcome.SplashFragment;

import java.util.Timer;
import java.util.TimerTask;

public class TestActivity extends BaseActivity {
    private int duration = 3;
    private Timer timer = new Timer();
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // run executes on the Timer's background thread, so the count and the call to
            // showWebView are moved to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // duration starts at 3: the tick at 1000 ms makes it 2, and the tick at 2000
                    // ms makes it 1, which is below 2, so the timer stops there.
                    duration--;
                    if (duration < 2) {
                        timer.cancel();
                        showWebView();

                    }
                }
            });
        }
    };

    private SplashFragment splashFragment;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch only brought an existing task to the front, this new instance closes at
        // once.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void initView() {
        timer.schedule(task, 1000, 1000);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
    }
    /**
     * Back presses are swallowed, since super is not called, so the back key cannot leave this
     * screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops any pending tick from reaching a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    private void showWebView() {
    }
}
