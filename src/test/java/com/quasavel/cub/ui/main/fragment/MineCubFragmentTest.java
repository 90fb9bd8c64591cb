/*
 * Robolectric tests for the mine page that MainCubActivity hosts, run once logged out and once
 * logged in. open() builds the activity, keeps the first fragment's view as root and clears the
 * intents recorded during setup, so click() returns only what a tap starts. The logged-in test
 * logs the shop owner in before open(). It checks the card figures and merchant rows, then walks a
 * table of entries that each open CubWebViewActivity. Last, it logs out on the server and checks
 * that the card, the stored token and the saved cookies are reset.
 */
package com.quasavel.cub.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.base.cookie.CookieManger;
import com.quasavel.cub.ui.login.LoginActivity;
import com.quasavel.cub.ui.main.MainCubActivity;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MineCubFragmentTest extends CubTestBase {
    /**
     * Kept after open() so the logged-in test can pause and resume the same activity and read the
     * intents it started.
     */
    private ActivityController<MainCubActivity> controller;
    private View root;

    private void open() {
        controller = Robolectric.buildActivity(MainCubActivity.class).setup();
        // This assumes the mine page is the fragment at index 0 of the support manager. root stays
        // null until open() runs, so text() and click() need open() first.
        root = controller.get().getSupportFragmentManager().getFragments().get(0).getView();
        // Drops intents started during setup, so the next getNextStartedActivity after a tap
        // returns that tap's intent.
        shadowOf(controller.get()).clearNextStartedActivities();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        root.findViewById(id).performClick();
        // Returns null when the tap started nothing, because the shadow's queue of started intents
        // is then empty.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /**
     * Concatenating the three figures to "000" checks that each one shows "0". The membership
     * badge and both merchant rows stay hidden while logged out.
     */
    private void assertLoggedOutCard() {
        assertEquals("请先登录", text(R.id.tv_username));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_unlogin).getVisibility());
        assertEquals(R.drawable.icon_head_pic_default_not_login,
                shadowOf(((android.widget.ImageView) root.findViewById(R.id.civ_head_picture)).getDrawable()).getCreatedFromResId());
        assertEquals("000", text(R.id.tv_commission) + text(R.id.tv_account_balance) + text(R.id.tv_coupon));
        assertEquals(View.GONE, root.findViewById(R.id.iv_icon_head_cub_membership).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_mine_my_merchant).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_mine_merchant_order).getVisibility());
    }

    @Test
    public void loggedOutCardSendsEntriesToLogin() {
        open();
        assertLoggedOutCard();
        // Logged out, the balance entry sends the user to LoginActivity instead of its web page.
        assertEquals(LoginActivity.class.getName(), click(R.id.ll_account_balance).getComponent().getClassName());
    }

    @Test
    public void loggedInCardShowsBalanceAndPointsAndEntriesOpenTheirPages() throws Exception {
        // The token is stored before open(), so the activity starts with the logged-in state.
        String token = MineFragmentTest.loginShopOwner();
        open();
        // The expected name has a trailing space as the view renders it.
        waitFor(() -> text(R.id.tv_username).equals("小咖 "));
        // The figures are joined with spaces so a failure shows which of the three differs.
        assertEquals("12.50 268.00 1200.00", text(R.id.tv_commission) + " " + text(R.id.tv_account_balance) + " " + text(R.id.tv_coupon));
        assertEquals(View.GONE, root.findViewById(R.id.tv_unlogin).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_icon_head_cub_membership).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_mine_my_merchant).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_mine_merchant_order).getVisibility());
        // Each row holds a view id, a page path under baseUrl and the expected isNeedTitle flag.
        // tv_unlogin is tapped while GONE, which works because performClick runs the listener
        // whatever the visibility.
        Object[][] entries = {
                {R.id.rl_head_picture, "/account/customerInfo/index.html", false}, {R.id.tv_unlogin, "/account/customerInfo/index.html", false},
                {R.id.iv_setting, "/account/setting/index.html", true}, {R.id.ll_commission, "/account/commission/index.html", false},
                {R.id.ll_account_balance, "/account/balance/index.html", false}, {R.id.ll_coupon, "/account/point/index.html", false},
                {R.id.ll_mine_my_merchant, "/account/shop/joinLeague.html", false}, {R.id.ll_mine_merchant_order, "/account/shop/customer/order/list.html", false},
                {R.id.ll_mine_shopmoneylog, "/account/shopMoney/index.html", false}, {R.id.ll_platform_introduction, "/account/welcomeArticle/index.html", false}};
        for (Object[] e : entries) {
            Intent next = click((Integer) e[0]);
            assertEquals(CubWebViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(baseUrl + e[1], next.getStringExtra("webUrl"));
            assertEquals("MineFragment", next.getStringExtra("type"));
            // The default is the negation of the expected flag, so a missing extra fails. The path
            // is the failure message.
            assertEquals(e[1] + "", e[2], next.getBooleanExtra("isNeedTitle", !(Boolean) e[2]));
        }

        HttpUrl url = HttpUrl.get(baseUrl);
        // The auth cookie is saved first so the test can prove that logging out clears the cookie
        // store.
        CookieManger.getInstance(controller.get()).saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "AUTHORIZATION=" + token)));
        // This invalidates the token on the server only. The app learns of it on its next load.
        call("/api/logout", token);
        // Pausing and resuming makes the page load again with the now-invalid token.
        controller.pause().resume();
        waitFor(() -> text(R.id.tv_username).equals("请先登录"));
        assertLoggedOutCard();
        // After the reset, the stored authorization is the empty string.
        assertEquals("", SpUtils.getInstance().getString("authorization"));
        assertTrue(CookieManger.getInstance(controller.get()).getCookieStore().getCookies().isEmpty());
    }
}
