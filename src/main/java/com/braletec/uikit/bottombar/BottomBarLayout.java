/*
 * Every child is cast to BottomBarItem. setViewPager gives each child a click listener that knows
 * its index, then syncs the bar to the pager's current page. setCurrentItem marks only the item at
 * the position as selected and moves the pager without animation. Children added after
 * setViewPager get no click listener.
 */
package com.braletec.uikit.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of BottomBarItem children (declared in XML) that drives a ViewPager: tapping item i
 * shows page i and tells the listener, also when item i was already selected.
 */
public class BottomBarLayout extends LinearLayout {
    private ViewPager mViewPager;
    private OnItemSelectedListener mOnItemSelectedListener;

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // The item index is used as the page index, so the child order must match the pager's page
        // order.
        for (int i = 0; i < getChildCount(); i++) {
            // A final local copy gives each listener its own index rather than the loop's last
            // value.
            final int position = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onItemSelected(getBottomItem(position), position);
                    }
                }
            });
        }
        // This runs after the listeners are set, so the bar shows the pager's page at once; the
        // item listener is not told of this initial selection.
        setCurrentItem(viewPager.getCurrentItem());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public BottomBarItem getBottomItem(int index) {
        // Throws ClassCastException if the child at that index is not a BottomBarItem.
        return (BottomBarItem) getChildAt(index);
    }

    public void setCurrentItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position with no matching child leaves every item unselected.
            getBottomItem(i).setStatus(i == position);
        }
        if (mViewPager != null) {
            // false switches page without the scroll animation; before setViewPager only the items
            // change.
            mViewPager.setCurrentItem(position, false);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int position);
    }
}
