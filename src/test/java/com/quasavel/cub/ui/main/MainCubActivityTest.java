/*
 * Checks that MainCubActivity's pager holds only the mine page, and that a TabSelectEvent still
 * makes it post a refresh.
 */
package com.quasavel.cub.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.braletec.uikit.NoScrollViewPager;
import com.braletec.uikit.bottombar.TabSelectEvent;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.fragment.MineCubFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MainCubActivityTest extends CubTestBase {

    @Test
    public void showsTheMinePageAloneAndAnyTabSelectRefreshesIt() {
        MainCubActivity activity = Robolectric.buildActivity(MainCubActivity.class).setup().get();
        MainActivityTest.Refreshes refreshes = new MainActivityTest.Refreshes();
        EventBus.getDefault().register(refreshes);
        MainTabAdapter adapter = (MainTabAdapter) ((NoScrollViewPager) activity.findViewById(R.id.vp_content)).getAdapter();
        // Only one page is held, unlike MainActivity's three.
        assertEquals(1, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof MineCubFragment);

        EventBus.getDefault().postSticky(new TabSelectEvent("goHome"));
        shadowOf(activity.getMainLooper()).idle();
        // Even "goHome" results in a refresh for position 2, the position the mine tab has in
        // MainActivity, although this pager holds a single page.
        assertEquals(List.of(2), refreshes.positions);
    }
}
