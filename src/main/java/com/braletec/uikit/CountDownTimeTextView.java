package com.braletec.uikit;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows the time left as "剩余mm:ss", ticking each second, and calls the listener when it reaches
 * zero. setTime cancels any previous countdown, since list rows are reused. A time already at or
 * below zero shows 00:00 without calling the listener, so a rebind cannot reload in a loop.
 */
public class CountDownTimeTextView extends AppCompatTextView {
    private long mTime;
    private long mEndTime;
    private boolean mRunning;
    private OnFinishListener mOnFinishListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long remain = mEndTime - SystemClock.elapsedRealtime();
            if (remain <= 0) {
                mRunning = false;
                show(0);
                if (mOnFinishListener != null) {
                    mOnFinishListener.onFinish();
                }
                return;
            }
            long seconds = (remain + 999) / 1000;
            show(seconds);
            postDelayed(this, remain - (seconds - 1) * 1000);
        }
    };

    public CountDownTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(long time, OnFinishListener onFinishListener) {
        removeCallbacks(mTick);
        mRunning = false;
        mTime = time;
        mOnFinishListener = onFinishListener;
    }

    public void start() {
        removeCallbacks(mTick);
        if (mTime <= 0) {
            mRunning = false;
            show(0);
            return;
        }
        mRunning = true;
        mEndTime = SystemClock.elapsedRealtime() + mTime;
        mTick.run();
    }

    private void show(long seconds) {
        setText(String.format(Locale.CHINA, "剩余%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) {
            removeCallbacks(mTick);
            post(mTick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
