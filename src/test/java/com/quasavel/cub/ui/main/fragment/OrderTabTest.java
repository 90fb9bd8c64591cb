/*
 * Robolectric tests for the orders tab of MainActivity, the second child of the bottom bar. There,
 * MyOrderFragment offers a nine-row category popup that rebuilds its status tabs, and each tab
 * shows an OrderListFragment whose RecyclerView lists orders from /api/order/findOrderList ten at
 * a time. shown() finds the resumed child list, stateText() reads its empty or retry overlay, and
 * confirm() answers the alert dialogs the actions raise. The tests log in, drive the server
 * directly or make it fail, then check paging, reloads, the per-type row layouts, the countdown,
 * the cancel and delete dialogs, and the pages that buttons and rows open.
 */
package com.quasavel.cub.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braletec.uikit.adapter.base.BaseViewHolder;
import com.github.nukc.stateview.StateView;
import com.google.android.material.tabs.TabLayout;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.api.ApiRetrofit;
import com.quasavel.cub.ui.login.LoginActivity;
import com.quasavel.cub.ui.main.MainActivity;
import com.quasavel.cub.ui.main.adapter.OrderListAdapter;
import com.quasavel.cub.ui.main.adapter.provider.MerchantProvider;
import com.quasavel.cub.ui.main.bean.OrderResume;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderTabTest extends CubTestBase {
    private MainActivity activity;
    /**
     * Set by openOrders(). The other helpers need it.
     */
    private MyOrderFragment orders;

    private void openOrders() {
        // Both preferences are written before the activity is built, so they are already in place
        // when it starts.
        SpUtils.getInstance().putBoolean("isShowPrivacyPolicyDialog", false);
        SpUtils.getInstance().putBoolean("cubIsFirstInstall", false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        // Runs the queued main-looper work so the tab switch and its fragment transaction
        // complete.
        shadowMainLooper().idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyOrderFragment) orders = (MyOrderFragment) f;
        }
    }

    private void pickCategory(int row) {
        orders.getView().findViewById(R.id.tv_right).performClick();
        // The category list is the content of the latest popup window, with nine categories.
        ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(9, list.getAdapter().getCount());
        // Passes the row as both position and id. Row 1 is flights, as the header text checked in
        // the first test shows.
        list.performItemClick(null, row, row);
        shadowMainLooper().idle();
    }

    private TabLayout tabs() {
        return orders.getView().findViewById(R.id.tab_order);
    }

    private void pickTab(int index) {
        tabs().getTabAt(index).view.performClick();
        shadowMainLooper().idle();
    }

    private String tabTitles() {
        StringBuilder s = new StringBuilder();
        // Tab titles are joined with spaces and trimmed, giving for example "全部 待付款 已退款 已完成 已取消".
        for (int i = 0; i < tabs().getTabCount(); i++) s.append(tabs().getTabAt(i).getText()).append(' ');
        return s.toString().trim();
    }

    private OrderListFragment shown() {
        for (Fragment f : orders.getChildFragmentManager().getFragments()) {
            // Returns the first child list in the resumed state and fails the test when none is.
            if (f.isResumed()) return (OrderListFragment) f;
        }
        throw new AssertionError("no list shown");
    }

    private RecyclerView rows() {
        return shown().getView().findViewById(R.id.rv_order_list);
    }

    /** Waits for the shown list to lay out its first row. */
    private View firstRow() {
        waitFor(() -> rows().getChildCount() > 0);
        return rows().getChildAt(0);
    }

    /** The text of the shown empty or retry view, or "" while none shows. */
    private String stateText() {
        ViewGroup content = shown().getView().findViewById(R.id.fl_content);
        // The overlay is taken to be the last child of fl_content, with its message in its first
        // child. A hidden or absent overlay yields "".
        View state = content.getChildAt(content.getChildCount() - 1);
        return state instanceof StateView && state.getVisibility() == View.VISIBLE
                ? ((TextView) ((ViewGroup) state).getChildAt(0)).getText().toString() : "";
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shows(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The id of the first order of this type and status, as the server lists it. */
    private static String firstId(String token, String type, String status) throws Exception {
        // Returns the first "id" number on page 1 of that type and status, so a body containing
        // "id":123 gives "123".
        return find(call("/api/order/findOrderList?orderStatus=" + status + "&orderType=" + type + "&page=1&pageSize=10", token), "\"id\":(\\d+)");
    }

    private static String find(String body, String regex) {
        Matcher m = Pattern.compile(regex).matcher(body);
        // On no match, the failure message is the whole body.
        assertTrue(body, m.find());
        return m.group(1);
    }

    /** Waits for the alert with this message and presses its positive button. */
    private static void confirm(String message) {
        // The dialog must be showing with exactly this message before the positive button is
        // pressed. Idling afterwards lets the button's action run.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOpensPage(String path, boolean title) {
        Intent intent = nextStarted();
        assertEquals(CubWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(baseUrl + path, intent.getStringExtra("webUrl"));
        assertEquals("OrderListFragment", intent.getStringExtra("type"));
        // The default is the negation of the expected flag, so a missing extra fails.
        assertEquals(title, intent.getBooleanExtra("isNeedTitle", !title));
    }

    private static void assertRowLayout(View row, String type) {
        // Each order type is recognised by a field its row layout shows. Any type not named here
        // falls to the train-style time range, and the failure message then names the type.
        switch (type) {
            case "FLIGHT": assertTrue(text(row, R.id.tv_airline).startsWith("[单程]")); break;
            case "HOTEL": assertTrue(text(row, R.id.tv_stay_in_time).startsWith("入住时间：")); break;
            case "GOLF": assertTrue(text(row, R.id.tv_golf_player_num).startsWith("打球人数：")); break;
            case "SHOP": assertTrue(shows(row, R.id.tv_address)); break;
            case "SHOP_COUPONS": assertEquals("双人套餐券", text(row, R.id.tv_shopcoupon)); break;
            case "PAYEE": assertEquals("收款人：张三", text(row, R.id.tv_title)); break;
            case "POINT_PRODUCT": assertTrue(text(row, R.id.tv_pointMallQuantity).startsWith("购买数量：")); break;
            case "RECHARGE_PHONE": case "RECHARGE_OIL": assertTrue(text(row, R.id.tv_amount).startsWith("充值金额：¥")); break;
            default: assertTrue(type, text(row, R.id.tv_train_time).contains(" 至 "));
        }
    }

    @Test
    public void categoryRebuildsStatusTabsAndATabLoadsItsList() throws Exception {
        loginReviewAccount();
        openOrders();
        // The "all" category starts with five status tabs.
        assertEquals("全部 待付款 已退款 已完成 已取消", tabTitles());
        pickCategory(1);
        assertEquals("机票", text(orders.getView(), R.id.tv_right));
        // Flights add two tabs, for awaiting and issued tickets.
        assertEquals("全部 待付款 待出票 已出票 已退款 已完成 已取消", tabTitles());
        // Tab 3 is issued tickets, which holds a single order.
        pickTab(3);
        View row = firstRow();
        assertEquals("已出票", text(row, R.id.tv_order_state));
        assertEquals("[单程] 厦门 - 北京", text(row, R.id.tv_airline));
        assertEquals(1, rows().getAdapter().getItemCount());
    }

    @Test
    public void firstPageShowsRowsEndLoadsNextPagePullDownReloads() throws Exception {
        loginReviewAccount();
        openOrders();
        View row = firstRow();
        TextView state = row.findViewById(R.id.tv_order_state);
        assertTrue(text(row, R.id.tv_order_number).matches("订单号：F\\d+"));
        assertTrue(text(row, R.id.tv_createTime).matches("下单日期：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("¥1280.00", text(row, R.id.tv_price));
        assertEquals("待付款", state.getText().toString());
        // An unpaid order shows its state in the red colour resource and offers pay and cancel,
        // but not delete or book again.
        assertEquals(activity.getColor(R.color.color_f7362f), state.getCurrentTextColor());
        assertTrue(shows(row, R.id.tv_go_pay) && shows(row, R.id.tv_cancel));
        assertTrue(!shows(row, R.id.tv_delete) && !shows(row, R.id.tv_reservation_again));
        // The first page holds ten rows.
        assertEquals(10, rows().getAdapter().getItemCount());

        idleFor(500); // the opening loads page 1 more than once
        // Scrolling far past the end makes the list load the next page, bringing the count to 20.
        rows().scrollBy(0, 100000);
        waitFor(() -> rows().getAdapter().getItemCount() == 20);
        ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        // The orders tab click just above reloads the list back to its first page of ten.
        waitFor(() -> rows().getAdapter().getItemCount() == 10);
        rows().scrollToPosition(0);
        shadowMainLooper().idle();
        rows().scrollBy(0, 100000);
        waitFor(() -> rows().getAdapter().getItemCount() == 20);
        rows().scrollToPosition(0);
        shadowMainLooper().idle();
        View refresh = shown().getView().findViewById(R.id.refresh_layout);
        // A press near the top and a release 290 pixels lower on the refresh layout act as a
        // pull-down, which reloads page 1.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 300, 0));
        waitFor(() -> rows().getAdapter().getItemCount() == 10);
    }

    /** Lets the page-1 loads still in flight land, then scrolls the first page to its end, which loads the second. */
    private void loadPageTwo() {
        idleFor(500);
        // Returning to the top first means the long scroll below runs from the first row to the
        // end.
        rows().scrollToPosition(0);
        shadowMainLooper().idle();
        rows().scrollBy(0, 100000);
        waitFor(() -> rows().getAdapter().getItemCount() == 20);
    }

    @Test
    public void reloadsAfterPagingReplaceTheListOnATabSwitchARetryAndARefresh() throws Exception {
        loginReviewAccount();
        openOrders();
        firstRow();
        loadPageTwo();
        pickTab(1);
        // Leaving a tab and coming back replaces the twenty rows with a fresh first page.
        pickTab(0);
        waitFor(() -> rows().getAdapter().getItemCount() == 10);

        loadPageTwo();
        // The next-page request fails while the endpoint is down, so the retry overlay appears.
        // Closing restores the endpoint.
        try (AutoCloseable down = failing("/api/order/findOrderList")) {
            rows().scrollBy(0, 100000);
            waitFor(() -> stateText().equals("网络异常，点击重试"));
        }
        // Tapping the retry text reloads the list from page 1.
        ViewGroup content = shown().getView().findViewById(R.id.fl_content);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick();
        waitFor(() -> rows().getAdapter().getItemCount() == 10);

        loadPageTwo();
        // A direct refresh call also resets the list to one page.
        shown().orderRefresh();
        waitFor(() -> rows().getAdapter().getItemCount() == 10);
    }

    @Test
    public void anUnlistedStatusOnAReusedHotelRowShowsNoButtons() throws Exception {
        loginReviewAccount();
        openOrders();
        pickCategory(2);
        View row = firstRow();
        assertTrue(shows(row, R.id.tv_go_pay) || shows(row, R.id.tv_delete));
        // Through reflection, the fragment's first order is swapped for a hotel order in a status
        // with no matching case. The reused row is then rebound, so buttons left from the earlier
        // bind must be hidden.
        Field data = OrderListFragment.class.getDeclaredField("orderResumeList");
        data.setAccessible(true);
        ((List<OrderResume>) data.get(shown())).set(0, ApiRetrofit.getInstance().buildGson()
                .fromJson("{\"orderType\":\"HOTEL\",\"orderStatus\":\"REFUND_ING\"}", OrderResume.class));
        ((OrderListAdapter) rows().getAdapter()).onBindViewHolder((BaseViewHolder) rows().getChildViewHolder(row), 0);
        for (int id : new int[]{R.id.tv_go_pay, R.id.tv_cancel, R.id.tv_delete, R.id.tv_reservation_again}) {
            assertFalse(shows(row, id));
        }
    }

    @Test
    public void pagingToTheEndDrawsEveryOrderWithItsTypesRow() throws Exception {
        String token = loginReviewAccount();
        // The expected total comes from the server's count field.
        int total = Integer.parseInt(find(call("/api/order/findOrderList?orderStatus=ALL&orderType=ALL&page=1&pageSize=10", token), "\"count\":(\\d+)"));
        openOrders();
        firstRow();
        RecyclerView rv = rows();
        OrderListAdapter adapter = (OrderListAdapter) rv.getAdapter();
        Set<String> types = new HashSet<>();
        // Each pass checks every laid-out row and scrolls half a screen. The loop ends only when
        // the list cannot scroll further and the adapter holds all the orders.
        while (true) {
            for (int c = 0; c < rv.getChildCount(); c++) {
                View row = rv.getChildAt(c);
                String type = adapter.getItem(rv.getChildAdapterPosition(row)).getOrderType();
                assertRowLayout(row, type);
                types.add(type);
            }
            if (!rv.canScrollVertically(1) && adapter.getItemCount() == total) break;
            rv.scrollBy(0, rv.getHeight() / 2);
            // Waits until either more rows can scroll in or the last page has arrived.
            waitFor(() -> rv.canScrollVertically(1) || adapter.getItemCount() == total);
        }
        // The data covers twelve distinct order types.
        assertEquals(12, types.size());
    }

    @Test
    public void failedLoadShowsRetryAndRetryReloads() throws Exception {
        loginReviewAccount();
        // Opening inside the failing block makes the very first load fail.
        try (AutoCloseable down = failing("/api/order/findOrderList")) {
            openOrders();
            waitFor(() -> stateText().equals("网络异常，点击重试"));
        }
        ViewGroup content = shown().getView().findViewById(R.id.fl_content);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick();
        waitFor(() -> rows().getAdapter().getItemCount() == 10);
        // After a successful retry, the overlay is gone.
        assertEquals("", stateText());
    }

    @Test
    public void loggedOutShowsLoginViewThatOpensLogin() {
        openOrders();
        View page = shown().getView();
        assertTrue(shows(page, R.id.page_login));
        page.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logged out, the list stays empty behind the login view.
        assertEquals(0, rows().getAdapter().getItemCount());
    }

    @Test
    public void unpaidRowCountsDownAndReloadsAtZero() throws Exception {
        String token = loginReviewAccount();
        openOrders();
        // Category 4 is golf, and tab 1 holds unpaid orders.
        pickCategory(4);
        pickTab(1);
        View row = firstRow();
        // The countdown shows minutes 00 to 59 and has not yet reached zero.
        assertTrue(text(row, R.id.tv_remain_time).matches("剩余[0-5]\\d:\\d\\d") && !text(row, R.id.tv_remain_time).equals("剩余00:00"));
        // Cancelling on the server means the reload at zero returns no orders.
        call("/api/order/cancel?id=" + firstId(token, "GOLF", "UN_PAY"), token);
        // Moves the main looper clock forward 31 minutes, after which the empty message is
        // expected.
        shadowMainLooper().idleFor(Duration.ofMinutes(31));
        waitFor(() -> stateText().equals("暂无订单"));
        // The empty page covers the stale row: a tap where the row shows reaches nothing.
        ViewGroup content = shown().getView().findViewById(R.id.fl_content);
        Rect at = new Rect();
        row.getDrawingRect(at);
        // Puts the stale row's rect into content coordinates. The row must still be shown and
        // inside the content for the tap to test the overlay.
        content.offsetDescendantRectToMyCoords(row, at);
        assertTrue(row.isShown() && at.intersect(0, 0, content.getWidth(), content.getHeight()));
        while (nextStarted() != null) ; // the permission request of the start
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A press and a release at the row's centre start nothing, because the empty overlay
            // takes the tap.
            content.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.exactCenterX(), at.exactCenterY(), 0));
        }
        shadowMainLooper().idle();
        assertEquals(null, nextStarted());
    }

    @Test
    public void cancelUnpaidAndCancelGrabConfirmThenReload() throws Exception {
        loginReviewAccount();
        openOrders();
        pickCategory(2);
        View row = firstRow();
        // The order number is kept to check that the same order reloads in the cancelled state.
        String number = text(row, R.id.tv_order_number);
        assertEquals("待付款", text(row, R.id.tv_order_state));
        row.findViewById(R.id.tv_cancel).performClick();
        // Cancelling asks for confirmation first and then reports success in a second dialog.
        confirm("订单取消后不可恢复，请谨慎操作");
        confirm("取消订单成功");
        waitFor(() -> text(rows().getChildAt(0), R.id.tv_order_state).equals("已取消"));
        assertEquals(number, text(rows().getChildAt(0), R.id.tv_order_number));

        // Category 3, tab 2 lists orders still grabbing tickets. Cancelling the only one empties
        // the list.
        pickCategory(3);
        pickTab(2);
        row = firstRow();
        assertEquals("抢票中", text(row, R.id.tv_order_state));
        row.findViewById(R.id.tv_cancel_grab).performClick();
        confirm("确认取消抢票吗？");
        confirm("抢票单已取消");
        waitFor(() -> stateText().equals("暂无订单"));
    }

    @Test
    public void deleteClosedOrderRemovesItsRow() throws Exception {
        loginReviewAccount();
        openOrders();
        pickCategory(1);
        // Tab 6 is the cancelled flight orders, of which there are two.
        pickTab(6);
        View row = firstRow();
        waitFor(() -> rows().getAdapter().getItemCount() == 2);
        String number = text(row, R.id.tv_order_number);
        assertTrue(shows(row, R.id.tv_delete) && !shows(row, R.id.tv_go_pay) && !shows(row, R.id.tv_cancel));
        row.findViewById(R.id.tv_delete).performClick();
        confirm("订单删除将不再恢复");
        waitFor(() -> rows().getAdapter().getItemCount() == 1);
        // After the delete, the remaining row is a different order.
        assertTrue(!number.equals(text(firstRow(), R.id.tv_order_number)));
    }

    @Test
    public void payBookAgainRefundAndRowTapOpenTheirPages() throws Exception {
        String token = loginReviewAccount();
        openOrders();
        // The first order of all types is a flight, so its pay and detail pages are flight pages.
        String id = firstId(token, "ALL", "ALL");
        firstRow().findViewById(R.id.tv_go_pay).performClick();
        assertOpensPage("/account/flight/order/payment.html?oId=" + id, true);
        firstRow().performClick();
        assertOpensPage("/account/flight/order/detail.html?oId=" + id, true);

        // Category 5 is shops. Booking again opens the shop page without a title.
        pickCategory(5);
        pickTab(6);
        firstRow().findViewById(R.id.tv_reservation_again).performClick();
        assertOpensPage("/shop/detail.html?id=301", false);

        // Golf orders awaiting use can be refunded after a confirmation.
        pickCategory(4);
        pickTab(3);
        firstRow().findViewById(R.id.tv_refund_submit).performClick();
        confirm("可能会扣除一定违约金，确认退订？");
        assertOpensPage("/account/golf/refund/submit.html?oId=" + firstId(token, "GOLF", "UN_USE"), false);
    }

    @Test
    public void rowWithoutDetailLinkOpensNothing() {
        openOrders();
        // A shop order carrying only a shop id has no detail link. The provider's click, called
        // with a null view, starts nothing.
        OrderResume item = ApiRetrofit.getInstance().buildGson()
                .fromJson("{\"orderType\":\"SHOP\",\"extendInfo\":{\"shopId\":301}}", OrderResume.class);
        shadowOf(activity).clearNextStartedActivities();
        new MerchantProvider(shown()).onClick(null, item, 0);
        assertNull(nextStarted());
    }
}
