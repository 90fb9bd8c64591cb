/*
 * Robolectric tests of the home tab inside MainActivity. They cover banners and headlines loaded
 * from the test server, shortcut buttons and the merchant row opening web pages, and the annual
 * membership and sales promotion dialogs. Those dialogs are chosen by showType and held back by a
 * stored date or choice, and each must belong to the activity that shows it. Both dialogs are held
 * in static fields that are cleared before each test, so a dialog from an earlier activity is not
 * reused. start builds the activity and finds its HomeFragment; assertOpened checks the next
 * launched page.
 */
package com.quasavel.cub.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braletec.uikit.bottombar.TabRefreshEvent;
import com.braletec.uikit.marqueeview.MarqueeView;
import com.google.gson.Gson;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.MainActivity;
import com.quasavel.cub.ui.message.bean.BannerInfor;
import com.quasavel.cub.ui.message.bean.SalesPromotionInfor;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.view.AnnualMembershipDialog;
import com.quasavel.cub.view.SalesPromotionDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeFragmentTest extends CubTestBase {
    /**
     * Both fields are set by start, which each test calls before touching views.
     */
    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void resetDialogs() throws Exception {
        // Static dialogs would otherwise outlive the activity of a previous test.
        setStatic(AnnualMembershipDialog.class, "dialog", null);
        setStatic(SalesPromotionDialog.class, "dialog", null);
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The HomeFragment added by the activity; start fails if there is none.
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        }
        assertNotNull(home);
    }

    private <T extends View> T view(int id) {
        // Only valid after start, since home is null until then.
        return home.getView().findViewById(id);
    }

    private void assertOpened(String url) {
        // Reading the started activity removes it from the queue, so successive calls check
        // launches in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CubWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("webUrl"));
        assertEquals("HomeFragment", intent.getStringExtra("type"));
        assertFalse(intent.getBooleanExtra("isNeedTitle", true));
    }

    private static void refreshTab(int position) {
        TabRefreshEvent event = new TabRefreshEvent();
        event.setPosition(position);
        // Posted sticky, as the bottom bar does, so a receiver registered later still gets it.
        EventBus.getDefault().postSticky(event);
    }

    @Test
    public void homeShowsBannersAndHeadlinesThatOpenTheirLinks() {
        start();
        // The banner's first child holds the pages; the server provides two banners and two
        // headlines.
        ViewGroup pages = (ViewGroup) ((ViewGroup) view(R.id.banner)).getChildAt(0);
        MarqueeView marquee = view(R.id.marqueeView);
        waitFor(() -> pages.getChildCount() == 2 && marquee.getChildCount() == 2);
        // Waiting for the first image ensures the banner has finished loading, not just created
        // its views.
        waitFor(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        assertEquals("周末特惠：酒店满500减50", ((TextView) marquee.getChildAt(0)).getText().toString());
        assertEquals("邀请好友开通会员得佣金", ((TextView) marquee.getChildAt(1)).getText().toString());

        // The second banner page links to membership; the first headline links to the vow
        // activity.
        pages.getChildAt(1).performClick();
        assertOpened(baseUrl + "/account/membership/index.html");
        marquee.getChildAt(0).performClick();
        assertOpened(baseUrl + "/account/activity/vow/index.html");
    }

    @Test
    public void emptyHeadlinesHideTheRowUntilAnotherTabRefreshesIt() {
        start();
        MarqueeView marquee = view(R.id.marqueeView);
        waitFor(() -> marquee.getChildCount() == 2);
        // An empty layoutBanners list hides the headline row.
        home.showHeadlineInfor(new Gson().fromJson("{\"layoutBanners\":[]}", BannerInfor.class));
        assertEquals(View.GONE, view(R.id.ll_marqueeview).getVisibility());

        // A refresh for another tab makes the home tab reload its headlines, which shows the row
        // again.
        refreshTab(1);
        waitFor(() -> view(R.id.ll_marqueeview).getVisibility() == View.VISIBLE);
        assertEquals(2, marquee.getChildCount());
    }

    @Test
    public void shortcutsOpenTheirPages() {
        start();
        // ids and paths are parallel arrays: ids[i] must open paths[i].
        int[] ids = {R.id.tv_air_ticket, R.id.rl_hotel, R.id.rl_train_ticket, R.id.rl_golf, R.id.tv_integral_mall,
                R.id.iv_home_golf_membership, R.id.iv_home_year_membership, R.id.iv_mall_gif};
        String[] paths = {"/flight/search.html", "/hotel/search.html", "/train/search.html", "/golf/search.html",
                "/product/index.html", "/account/golf/membership/index.html", "/account/membership/index.html", "/shop/list.html"};
        for (int i = 0; i < ids.length; i++) {
            view(ids[i]).performClick();
            assertOpened(baseUrl + paths[i]);
        }

        RecyclerView row = view(R.id.rv_union_merchant);
        // The merchant row holds seven entries.
        assertEquals(7, row.getAdapter().getItemCount());
        for (int position : new int[]{0, 3}) {
            // Scrolling and a fixed 2000x400 layout make a view holder exist for the position
            // before it is clicked.
            row.scrollToPosition(position);
            row.measure(0, 0);
            row.layout(0, 0, 2000, 400);
            row.findViewHolderForAdapterPosition(position).itemView.performClick();
            // Each entry opens the shop list for parentIndustryId 44 plus its position: position 0
            // gives 44, position 3 gives 47.
            assertOpened(baseUrl + "/shop/list.html?parentIndustryId=" + (44 + position));
        }
        TextView first = row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_model_recharge);
        assertEquals(activity.getString(R.string.home_eat), first.getText().toString());
    }

    @Test
    public void promotionsAfterTheSplashShowAnnualThenSalesDialog() {
        start();
        MarqueeView marquee = view(R.id.marqueeView);
        waitFor(() -> marquee.getChildCount() == 2);
        // While the splash covers the screen, no promotion dialog is shown.
        assertNull(AnnualMembershipDialog.dialog);

        // Removing the splash lets the promotions show: the annual dialog first.
        activity.onBackPressed();
        waitFor(() -> AnnualMembershipDialog.dialog != null && AnnualMembershipDialog.dialog.isShowing());
        AnnualMembershipDialog.dialog.findViewById(R.id.btn_detail).performClick();
        assertOpened(baseUrl + "/account/invite/index.html");
        assertFalse(AnnualMembershipDialog.dialog.isShowing());
        // Opening the details closes the dialog and stores a timestamp starting with today's date,
        // which holds the dialog back for the day.
        assertTrue(SpUtils.getInstance().getString("AnnualDialogTime").startsWith(
                new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));

        SalesPromotionDialog sales = SalesPromotionDialog.getInstance(activity);
        // After the annual dialog, the sales dialog is showing.
        assertTrue(sales.isShowing());
        sales.findViewById(R.id.iv_close).performClick();
        assertFalse(sales.isShowing());
        // Closing it stores the choice, so the sales dialog is not shown again.
        assertFalse(SpUtils.getInstance().getBoolean("isShowSalesPromotionDialog", true));
    }

    @Test
    public void singlePromotionFollowsShowTypeAndStoredChoices() throws Exception {
        start();
        // showType 1 selects the annual dialog and showType 2 the sales dialog.
        SalesPromotionInfor annual = new Gson().fromJson("{\"msgList\":[{\"showType\":1}]}", SalesPromotionInfor.class);
        SalesPromotionInfor sales = new Gson().fromJson("{\"msgList\":[{\"showType\":2}]}", SalesPromotionInfor.class);

        // A timestamp from today holds the annual dialog back; one from long ago lets it show.
        SpUtils.getInstance().putString("AnnualDialogTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        home.showSalesPromotionInfor(annual);
        assertNull(AnnualMembershipDialog.dialog);
        SpUtils.getInstance().putString("AnnualDialogTime", "2000-01-01 10:00:00");
        home.showSalesPromotionInfor(annual);
        assertTrue(AnnualMembershipDialog.dialog.isShowing());
        AnnualMembershipDialog.dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(AnnualMembershipDialog.dialog.isShowing());

        home.showSalesPromotionInfor(sales);
        SalesPromotionDialog dialog = SalesPromotionDialog.getInstance(activity);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_detail).performClick();
        assertOpened(baseUrl + "/account/activity/vow/index.html");
        // Once handled, the sales dialog is not shown again for a second sales promotion.
        home.showSalesPromotionInfor(sales);
        assertFalse(dialog.isShowing());

        // Even with the dialogs cleared and an empty stored time, the annual dialog stays hidden
        // once a refresh for tab 1 has been posted.
        resetDialogs();
        SpUtils.getInstance().putString("AnnualDialogTime", "");
        refreshTab(1);
        home.showSalesPromotionInfor(annual);
        assertNull(AnnualMembershipDialog.dialog);
    }

    @Test
    public void promotionDialogsBelongToTheActivityThatShowsThem() throws Exception {
        SalesPromotionInfor annual = new Gson().fromJson("{\"msgList\":[{\"showType\":1}]}", SalesPromotionInfor.class);
        SalesPromotionInfor sales = new Gson().fromJson("{\"msgList\":[{\"showType\":2}]}", SalesPromotionInfor.class);
        // Two rounds with a new activity each time: the static dialogs must be bound to the newest
        // activity, not to one from the round before.
        for (int i = 0; i < 2; i++) {
            start();
            home.showSalesPromotionInfor(annual);
            home.showSalesPromotionInfor(sales);
            assertSame(activity, AnnualMembershipDialog.dialog.context);
            // The sales dialog's static field is read by reflection, so that getInstance is not
            // called here.
            SalesPromotionDialog dialog = (SalesPromotionDialog) getStatic(SalesPromotionDialog.class, "dialog");
            assertSame(activity, dialog.context);
            assertTrue(dialog.isShowing());
        }
    }
}
