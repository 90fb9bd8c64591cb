/*
 * The tab is built in code as a centred vertical pair: an ImageView 24dp square above a 12sp
 * TextView. The two icon ids and the label are read from XML once; setStatus then switches the
 * icon, the text colour and the view's selected flag together, and BottomBarLayout calls it on
 * every selection change.
 */
package com.braletec.uikit.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.braletec.uikit.R;

/**
 * One tab of a BottomBarLayout: an icon over a label. XML attributes: app:iconNormal,
 * app:iconSelected and android:text.
 */
public class BottomBarItem extends LinearLayout {
    private final ImageView mImageView;
    private final TextView mTextView;
    private final int mIconNormal;
    private int mIconSelected;

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomBarItem);
        // Absent attributes give 0, and setImageResource(0) shows no image.
        mIconNormal = ta.getResourceId(R.styleable.BottomBarItem_iconNormal, 0);
        mIconSelected = ta.getResourceId(R.styleable.BottomBarItem_iconSelected, 0);
        CharSequence text = ta.getText(R.styleable.BottomBarItem_android_text);
        // The TypedArray is recycled only after every attribute has been read.
        ta.recycle();

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 24dp to pixels: at density 3.0 that is 24 × 3 = 72 px, and the cast drops any
        // fraction, e.g. 24 × 1.5 = 36.
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(iconSize, iconSize));
        mTextView = new TextView(context);
        mTextView.setTextSize(12);
        mTextView.setText(text);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Every item starts unselected; BottomBarLayout.setViewPager then selects the pager's
        // current page.
        setStatus(false);
    }

    public void setIconSelectedResourceId(@DrawableRes int resId) {
        mIconSelected = resId;
        // The icon is refreshed at once only if this tab is already selected; otherwise the new id
        // shows at the next selection.
        if (isSelected()) {
            setStatus(true);
        }
    }

    /**
     * Package-private, so from outside this package the selected look changes only through
     * BottomBarLayout.
     */
    void setStatus(boolean selected) {
        setSelected(selected);
        mImageView.setImageResource(selected ? mIconSelected : mIconNormal);
        // A selected label uses the colour resource; an unselected one uses a fixed opaque grey
        // ARGB value.
        mTextView.setTextColor(selected ? ContextCompat.getColor(getContext(), R.color.color_ff9a0d) : 0xFF999999);
    }
}
