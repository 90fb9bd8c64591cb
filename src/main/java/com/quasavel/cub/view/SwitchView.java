/*
 * Draws a rounded track with a white knob at the left or right end according to opened. A tap
 * calls toggleToOn or toggleToOff on the listener, and the look changes only when setOpened is
 * called, typically by that listener.
 */
package com.quasavel.cub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * iOS-style switch. A tap only asks the listener; the state changes through setOpened.
 */
public class SwitchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean opened;
    private OnStateChangedListener listener;

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view clickable so it takes part in clicks and accessibility.
        setClickable(true);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        // Redraws so the new colour and knob position show at once.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50×30dp; resolveSize keeps exact parent sizes and caps the default
        // at AT_MOST limits.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The corner radius is half the height, so the track ends are semicircles and the knob
        // fits them.
        float r = h / 2;
        paint.setColor(opened ? Color.parseColor("#4CD964") : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob sits at the right end when opened and at the left end otherwise. Its radius is
        // 2dp smaller than the track's, which leaves a visible border.
        canvas.drawCircle(opened ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release triggers a click, so moving a finger across the view does nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Returning true for every action keeps the gesture coming to this view until ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        // The superclass call runs any OnClickListener and the accessibility click event.
        super.performClick();
        if (listener != null) {
            // The listener receives the opposite of the current state as a request; opened itself
            // is not changed here.
            if (opened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        }
        return true;
    }
}
