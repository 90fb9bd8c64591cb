package com.quasavel.cub.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.quasavel.cub.R;

/**
 * SMS-code button countdown: disabled and grey with the seconds left while it runs.
 */
public class CountDownTimerUtil extends CountDownTimer {
    private final Activity mActivity;
    private final TextView mTextView;
    private final CharSequence mText;

    public CountDownTimerUtil(Activity activity, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        mTextView = textView;
        mText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        mTextView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
        mTextView.setTextColor(mActivity.getResources().getColor(R.color.color_BDBDBD));
    }

    /** Also called directly by the screens, so it stops the countdown first. */
    @Override
    public void onFinish() {
        cancel();
        mTextView.setEnabled(true);
        mTextView.setText(mText);
        mTextView.setTextColor(mActivity.getResources().getColor(R.color.color_ff9400));
    }
}
