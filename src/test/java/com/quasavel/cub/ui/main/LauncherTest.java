/*
 * Checks that the main screen's bottom bar and pager both have three entries, and that each tab
 * label reads as expected and sits centred under its icon.
 */
package com.quasavel.cub.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.braletec.uikit.NoScrollViewPager;
import com.braletec.uikit.bottombar.BottomBarLayout;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends CubTestBase {

    @Test
    public void launcherShowsItsThreeTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomBarLayout bar = activity.findViewById(R.id.bottom_bar);
        NoScrollViewPager pager = activity.findViewById(R.id.vp_content);
        assertEquals(3, bar.getChildCount());
        assertEquals(3, pager.getAdapter().getCount());
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            ViewGroup item = (ViewGroup) bar.getChildAt(i);
            for (int j = 0; j < item.getChildCount(); j++) {
                if (!(item.getChildAt(j) instanceof TextView)) continue;
                TextView label = (TextView) item.getChildAt(j);
                labels.append(label.getText());
                // Centred under the icon: as wide as its text, with equal room on both sides.
                assertTrue(label.getWidth() > 0 && label.getWidth() < item.getWidth());
                // Centring means the gap on the left equals the gap on the right: left + width +
                // left = item width, so for an item 360 wide and a label 120 wide, left must be
                // 120; the delta of 1 allows one pixel of rounding.
                assertEquals(item.getWidth(), 2 * label.getLeft() + label.getWidth(), 1);
            }
        }
        assertEquals("首页订单我的", labels.toString());
    }
}
