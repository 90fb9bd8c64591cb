/*
 * Shows a clear icon at the right edge of the field only while it is focused and holds text, by
 * swapping the right compound drawable from the text watcher and the focus callback. A touch
 * released over the right padding area clears the text and notifies the optional listener.
 */
package com.quasavel.cub.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * EditText with a clear icon at the right while it has focus and text. Tapping the icon clears
 * the text and tells the listener.
 */
public class ClearEditText extends AppCompatEditText {
    private final Drawable clearDrawable;
    private ClearTextListener clearTextListener;

    public interface ClearTextListener {
        void onTextClear(boolean isEmpty);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to a square as
        // large as the text size in pixels.
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        clearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the icon appears with the first character and goes away
                // when the text becomes empty.
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setClearTextListener(ClearTextListener clearTextListener) {
        this.clearTextListener = clearTextListener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the icon even when text remains.
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, so only a visible icon reacts. getTotalPaddingRight
        // includes the icon's width, so a release anywhere from the icon to the right edge counts
        // as a tap on it.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Clearing the text fires onTextChanged, which hides the icon again.
            setText("");
            if (clearTextListener != null) {
                // The listener always receives true, since the text is empty at this point.
                clearTextListener.onTextClear(true);
            }
            // The event is consumed, so the release does not also move the cursor.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are passed back unchanged, so only the right one is
        // replaced.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
