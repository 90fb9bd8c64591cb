/*
 * Draws a thin progress line split into a reached part, a percentage label and an unreached part,
 * all computed from mProgress and mMax. Setters store the value and call invalidate, so onDraw
 * lays everything out again from the current width and padding. Bar height and label gaps scale
 * with display density.
 */
package com.braletec.xupdate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with its percentage drawn as text at the end of the reached part.
 */
public class NumberProgressBar extends View {

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarHeight;
    private final float mTextOffset;
    /**
     * Stays positive because setMax ignores zero or less, which keeps the divisions in onDraw
     * defined.
     */
    private int mMax = 100;
    private int mProgress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBarHeight = 2 * density;
        mTextOffset = 3 * density;
        mReachedPaint.setColor(Color.rgb(66, 145, 241));
        mUnreachedPaint.setColor(Color.rgb(204, 204, 204));
        mTextPaint.setColor(Color.rgb(66, 145, 241));
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgressTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setReachedBarColor(int color) {
        mReachedPaint.setColor(color);
        invalidate();
    }

    public void setMax(int max) {
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Clamped to 0..mMax, so 150 with the default max becomes 100.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the larger of the bar and one line of label text, plus vertical padding;
        // resolveSize then fits it to the parent's spec.
        int height = (int) Math.ceil(Math.max(mBarHeight, mTextPaint.descent() - mTextPaint.ascent()))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer percentage, truncated: progress 1 of max 3 shows 33%.
        String text = mProgress * 100 / mMax + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        // Track length left after reserving the label and a gap on each side. With width 300, no
        // padding, density 2 and a 30 px label: 300 - 30 - 12 = 258, so progress 50 of 100 ends
        // the reached part at 129, the label starts at 135 and the grey part runs from 171 to 300.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * mTextOffset;
        float centerY = getHeight() / 2f;
        float reachedEnd = left + width * mProgress / mMax;
        float top = centerY - mBarHeight / 2;
        if (mProgress > 0) {
            canvas.drawRect(left, top, reachedEnd, top + mBarHeight, mReachedPaint);
        }
        float textStart = reachedEnd + mTextOffset;
        // Ascent is negative, so subtracting the mean of descent and ascent centres the glyphs on
        // the bar's centre line.
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // Skipped at 100%, where the label's trailing gap ends exactly at the right padding edge.
        if (unreachedStart < getWidth() - getPaddingRight()) {
            canvas.drawRect(unreachedStart, top, getWidth() - getPaddingRight(), top + mBarHeight, mUnreachedPaint);
        }
    }
}
