/*
 * Robolectric tests of the main screen. They cover the pager's three fragments and how the bottom
 * bar and sticky TabSelectEvent posts choose a tab and post TabRefreshEvent. They also cover the
 * splash fragment shown on first start only, the privacy dialog with its two links, and the update
 * check that runs once the user agrees. Refreshes is a plain EventBus subscriber that records
 * refresh positions; MainCubActivityTest reuses it.
 */
package com.quasavel.cub.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.braletec.uikit.NoScrollViewPager;
import com.braletec.uikit.bottombar.BottomBarLayout;
import com.braletec.uikit.bottombar.TabRefreshEvent;
import com.braletec.uikit.bottombar.TabSelectEvent;
import com.braletec.xupdate.widget.UpdateDialog;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.fragment.HomeFragment;
import com.quasavel.cub.ui.main.fragment.MineFragment;
import com.quasavel.cub.ui.main.fragment.MyOrderFragment;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.ui.welcome.SplashFragment;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.view.PrivacyPolicyDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends CubTestBase {

    /** Records every TabRefreshEvent posted, as a tab's fragment would receive it. */
    public static class Refreshes {
        /**
         * Positions in the order the events arrived, so tests can assert both count and order.
         */
        public final List<Integer> positions = new ArrayList<>();

        @Subscribe
        public void on(TabRefreshEvent event) {
            positions.add(event.getPosition());
        }
    }

    @Test
    public void bottomBarDrivesThePagerAndTabSelectEventsPickTheTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        NoScrollViewPager pager = activity.findViewById(R.id.vp_content);
        BottomBarLayout bar = activity.findViewById(R.id.bottom_bar);
        MainTabAdapter adapter = (MainTabAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof HomeFragment);
        assertTrue(adapter.getItem(1) instanceof MyOrderFragment);
        assertTrue(adapter.getItem(2) instanceof MineFragment);
        long now = SystemClock.uptimeMillis();
        // The pager ignores touches: ACTION_DOWN is not consumed, so a swipe cannot change the
        // page.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        // Selecting tab 1 moves the pager; the two clicks on it leave two refreshes for position
        // 1.
        bar.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        bar.getChildAt(1).performClick();
        assertEquals(List.of(1, 1), refreshes.positions);

        // "goMine" selects tab 2 and posts a refresh for it.
        EventBus.getDefault().postSticky(new TabSelectEvent("goMine"));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(List.of(1, 1, 2), refreshes.positions);
        // The sticky event is removed once it has been handled, so it is not applied again later.
        assertNull(EventBus.getDefault().getStickyEvent(TabSelectEvent.class));

        EventBus.getDefault().postSticky(new TabSelectEvent("goHome"));
        shadowOf(activity.getMainLooper()).idle();
        // "goHome" selects tab 0 but adds no refresh: the list stays at three entries.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, refreshes.positions.size());
    }

    @Test
    public void splashCoversTheFirstStartOnlyAndBackRemovesIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        // On the first start the splash fragment covers the screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_splash) instanceof SplashFragment);

        // Back removes the splash instead of finishing, stores that the first start is over, and
        // posts a refresh for tab 0.
        activity.onBackPressed();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fl_splash));
        assertFalse(SpUtils.getInstance().getBoolean("cubIsFirstInstall", true));
        assertEquals(List.of(0), refreshes.positions);

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The privacy dialog is kept in a static field, and the second activity must become its
        // context instead of the first.
        assertSame(next, ((PrivacyPolicyDialog) getStatic(PrivacyPolicyDialog.class, "dialog")).context);
        assertNull(next.getSupportFragmentManager().findFragmentById(R.id.fl_splash));
        next.onBackPressed();
        // With no splash, back finishes the activity.
        assertTrue(next.isFinishing());
    }

    @Test
    public void privacyDialogUntilAgreedThenTheUpdateCheckRuns() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Disagreeing only hides the dialog; the activity keeps running.
        dialog.findViewById(R.id.tv_disagree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(controller.get().isFinishing());
        // Going through restart brings the dialog back for as long as the user has not agreed.
        controller.pause().stop().restart().start().resume();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing stores false under isShowPrivacyPolicyDialog in the quasavel_cub_preferences
        // file, and that value keeps the dialog hidden on later resumes.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("quasavel_cub_preferences", 0)
                .getBoolean("isShowPrivacyPolicyDialog", true));
        // The update check runs only after agreement, shown here by its dialog appearing.
        waitFor(() -> UpdateDialog.dialog != null && UpdateDialog.dialog.isShowing());

        UpdateDialog.dialog.dismiss();
        controller.pause().resume();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyLinksOpenTheAgreementAndThePolicyPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The dialog text holds exactly two clickable spans, in the same order as the pairs in
        // expected.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Pairs at indexes 2i and 2i+1: the link text, then the page path it must open.
        String[] expected = {"《咖贝服务协议》", "/login/userAgreement.html", "《隐私政策》", "/login/privacy.html"};
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[2 * i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(content);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(CubWebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(baseUrl + expected[2 * i + 1], intent.getStringExtra("webUrl"));
            // Both pages open without a title bar, the extra defaulting to true if absent.
            assertFalse(intent.getBooleanExtra("isNeedTitle", true));
        }
    }
}
