/*
 * Robolectric tests for the mine tab of MainActivity, reached through the third child of the
 * bottom bar. openMineTab() builds the activity, selects the tab, grants the permission request
 * started at startup and keeps the MineFragment view as root. The helpers read text, visibility
 * and the drawable resource of views under root. The tests cover the logged-out card, the
 * logged-in card with its role-dependent rows, the reset after a server-side logout, the tables of
 * entries and web pages, the recharge row, and the camera permission and routing of scan results.
 * loginShopOwner() is shared with MineCubFragmentTest.
 */
package com.quasavel.cub.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braletec.uikit.bottombar.BottomBarLayout;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.base.cookie.CookieManger;
import com.quasavel.cub.ui.login.LoginActivity;
import com.quasavel.cub.ui.main.MainActivity;
import com.quasavel.cub.ui.message.ui.MessageActivity;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MineFragmentTest extends CubTestBase {
    private MainActivity activity;
    private View root;

    /** Logs the shop owner 小咖 in on the server (WeChat code of the seed) and stores the token. */
    static String loginShopOwner() throws Exception {
        // Logs in on the server with a fixed code. The reply is a JSON body holding the token.
        String body = call("/api/wxLogin?code=wx-demo", null);
        // (?s) lets .* span newlines, and the whole body is replaced by the captured value, so
        // {"data":{"authorization":"abc"}} gives "abc". With no match, replaceAll returns the body
        // unchanged.
        String token = body.replaceAll("(?s).*\"authorization\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        // This is the same key the logout test later expects to read back as "".
        SpUtils.getInstance().putString("authorization", token);
        return token;
    }

    private void openMineTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomBarLayout) activity.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        // Runs the queued main-looper work so the tab switch and its fragment transaction complete
        // before the next step.
        shadowMainLooper().idle();
        // This consumes the permission request started at startup, so later click() calls see only
        // the intents their taps start.
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        // If several MineFragments exist, the last one listed wins; root stays null if there is
        // none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) root = f.getView();
        }
    }

    /** The user answers the pending system permission dialog. */
    private Intent answerPermissions(int result) {
        // Robolectric records requestPermissions as a started intent carrying the names. There
        // must be one pending, or names is null and the next line throws.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        // Every requested permission gets the same answer.
        java.util.Arrays.fill(results, result);
        // Delivers the answer as a result carrying the names and grant codes, so the activity's
        // permission callback runs as if the system dialog had closed.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Returned so a caller can check which permissions were asked for.
        return ask;
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return root.findViewById(id).getVisibility();
    }

    private int image(int id) {
        // Gives the resource id the drawable was inflated from, which lets a placeholder image be
        // compared to R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Intent click(int id) {
        root.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertLoggedOutCard() {
        assertEquals("请先登录", text(R.id.tv_username));
        assertEquals(View.VISIBLE, shown(R.id.tv_unlogin));
        // Hit rects are in each view's parent coordinates. The login label must have height and
        // must not overlap the name.
        Rect login = new Rect(), name = new Rect();
        root.findViewById(R.id.tv_unlogin).getHitRect(login);
        root.findViewById(R.id.tv_username).getHitRect(name);
        // The two rects form the failure message.
        assertTrue(login + " " + name, login.height() > 0 && !Rect.intersects(login, name));
        assertEquals(R.drawable.icon_head_pic_default_not_login, image(R.id.civ_head_picture));
        assertEquals(R.drawable.img_year_membership_not, image(R.id.iv_year_membership));
        assertEquals("000", text(R.id.tv_commission) + text(R.id.tv_account_balance) + text(R.id.tv_coupon));
        assertEquals(View.GONE, shown(R.id.tv_unread));
        assertEquals(View.GONE, shown(R.id.iv_icon_head_cub_membership));
        // Logged out, the join entry shows while both management sections stay hidden.
        assertEquals(View.VISIBLE, shown(R.id.ll_join_in));
        assertEquals(View.GONE, shown(R.id.ll_mine_merchant_management));
        assertEquals(View.GONE, shown(R.id.ll_mine_salesman_management));
    }

    @Test
    public void loggedOutCardAsksToLogIn() {
        openMineTab();
        assertLoggedOutCard();
    }

    @Test
    public void loggedInCardShowsTheCustomerAndA403ResetsIt() throws Exception {
        String token = loginShopOwner();
        openMineTab();
        // The expected name has a trailing space as the view renders it.
        waitFor(() -> text(R.id.tv_username).equals("小咖 "));
        // Waits until the avatar placeholder is replaced by a decoded bitmap, which marks the end
        // of the image load.
        waitFor(() -> ((ImageView) root.findViewById(R.id.civ_head_picture)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals("12.50", text(R.id.tv_commission));
        assertEquals("88.80", text(R.id.tv_account_balance));
        assertEquals("30.00", text(R.id.tv_coupon));
        assertEquals(View.GONE, shown(R.id.tv_unlogin));
        assertEquals(View.VISIBLE, shown(R.id.tv_username));
        // The expected unread badge comes from the server's haveUnReadMessage flag, so the check
        // holds whichever value the data has.
        boolean unread = call("/api/customer/getCustomerInfo", token).contains("\"haveUnReadMessage\":true");
        assertEquals(unread ? View.VISIBLE : View.GONE, shown(R.id.tv_unread));
        assertEquals(View.VISIBLE, shown(R.id.iv_icon_head_cub_membership));
        // A logged-in shop owner shows the membership image, the merchant management section and
        // no salesman section.
        assertEquals(R.drawable.img_year_membership_yes, image(R.id.iv_year_membership));
        assertEquals(activity.getString(R.string.mine_enter), text(R.id.tv_enter));
        assertEquals(View.GONE, shown(R.id.ll_join_in));
        assertEquals(View.VISIBLE, shown(R.id.ll_mine_merchant_management));
        assertEquals(View.GONE, shown(R.id.ll_mine_salesman_management));

        HttpUrl url = HttpUrl.get(baseUrl);
        // The auth cookie is saved first so the test can prove that logging out clears the cookie
        // store.
        CookieManger.getInstance(activity).saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "AUTHORIZATION=" + token)));
        // This is a server-side logout only. Tapping the already selected tab afterwards makes the
        // card load again and meet the invalid token.
        call("/api/logout", token);
        ((BottomBarLayout) activity.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        waitFor(() -> text(R.id.tv_username).equals("请先登录"));
        assertLoggedOutCard();
        assertEquals("", SpUtils.getInstance().getString("authorization"));
        assertTrue(CookieManger.getInstance(activity).getCookieStore().getCookies().isEmpty());
    }

    @Test
    public void loggedOutEntriesAndMessageIconOpenLogin() {
        openMineTab();
        // Logged out, each of these ten entries, including the message icon, opens LoginActivity.
        for (int id : new int[]{R.id.iv_sign_in, R.id.iv_setting, R.id.tv_unlogin, R.id.ll_commission, R.id.ll_coupon,
                R.id.tv_merchants_collection, R.id.ll_model_invitation, R.id.ll_join_in, R.id.tv_customer_service, R.id.iv_message}) {
            assertEquals(LoginActivity.class.getName(), click(id).getComponent().getClassName());
        }
    }

    @Test
    public void loggedInEntriesOpenTheirPages() throws Exception {
        loginShopOwner();
        openMineTab();
        waitFor(() -> text(R.id.tv_username).equals("小咖 "));
        // Each row holds a view id, a page path under baseUrl and the expected isNeedTitle flag.
        // The invitation id in the query belongs to the shop owner; the review account gets
        // another.
        Object[][] entries = {
                {R.id.iv_sign_in, "/account/signIn/index.html", false}, {R.id.iv_setting, "/account/setting/index.html", true},
                {R.id.rl_head_picture, "/account/customerInfo/index.html", true}, {R.id.tv_username, "/account/customerInfo/index.html", true},
                {R.id.ll_commission, "/account/commission/index.html", true}, {R.id.ll_account_balance, "/account/cashBalance/index.html", true},
                {R.id.ll_coupon, "/account/offer/list.html", true}, {R.id.tv_enter, "/account/membership/index.html", false},
                {R.id.tv_merchants_collection, "/account/shop/tableCard.html", false}, {R.id.tv_my_collection, "/account/payee/tableCard.html", false},
                {R.id.ll_payment_details, "/account/balanceBill/list.html", false}, {R.id.ll_table_card, "/recommendQRCode/tableCard.html", false},
                {R.id.ll_mine_my_merchant, "/account/shop/joinLeague.html", false}, {R.id.ll_mine_merchant_order, "/account/shop/customer/order/list.html", false},
                {R.id.ll_mine_shopmoneylog, "/account/shopMoneyLog/list.html", false}, {R.id.ll_mine_preshopmoney, "/account/preShopMoney/index.html", false},
                {R.id.ll_mine_salesman_manage, "/account/shop/salesman/mySalesman.html", false}, {R.id.ll_mine_clock_in, "/account/shop/salesman/iAmSalesman.html", false},
                {R.id.ll_mine_input_verification, "/account/shop/order/sure.html", false}, {R.id.ll_mine_salesman_input_verification, "/account/shop/order/sure.html", false},
                {R.id.ll_common_information, "/account/flight/passenger/list.html", true}, {R.id.ll_model_invitation, "/account/invite/index.html?id=10002", false},
                {R.id.ll_original_equity, "/account/originalStocks/index.html", false}, {R.id.ll_mutual_draw, "/account/lucky/draw/list.html?animation=false", false},
                {R.id.ll_cub_membership, "/account/golf/membership/index.html", false}, {R.id.ll_join_in, "/account/shop/joinLeague.html", false},
                {R.id.ll_play_integral, "/account/point/get.html", false}, {R.id.ll_platform_introduction, "/account/welcomeArticle/index.html", false},
                {R.id.tv_customer_service, "/account/customerServiceCenter/index.html", true}};
        for (Object[] e : entries) {
            Intent next = click((Integer) e[0]);
            assertEquals(CubWebViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(baseUrl + e[1], next.getStringExtra("webUrl"));
            assertEquals("MineFragment", next.getStringExtra("type"));
            // The default is the negation of the expected flag, so a missing extra fails. The path
            // is the failure message.
            assertEquals(e[1] + "", e[2], next.getBooleanExtra("isNeedTitle", !(Boolean) e[2]));
        }
        // The salesman management entry starts nothing for this account, so the next started
        // intent is null.
        assertEquals(null, click(R.id.ll_mine_salesman_management));
        // The message icon opens MessageActivity instead of a web page.
        assertEquals(MessageActivity.class.getName(), click(R.id.iv_message).getComponent().getClassName());
    }

    @Test
    public void merchantsEntryOpensJoinLeagueForACustomerWithoutShop() throws Exception {
        // The review account has no shop, so merchant collection leads to the join page instead of
        // a table card.
        loginReviewAccount();
        openMineTab();
        waitFor(() -> text(R.id.tv_username).startsWith("审核账号"));
        assertEquals(baseUrl + "/account/shop/joinLeague.html", click(R.id.tv_merchants_collection).getStringExtra("webUrl"));
        // The invitation link carries this account's id, which differs from the shop owner's.
        assertEquals(baseUrl + "/account/invite/index.html?id=10001", click(R.id.ll_model_invitation).getStringExtra("webUrl"));
    }

    @Test
    public void rechargeRowOpensItsFivePagesByPosition() throws Exception {
        loginShopOwner();
        openMineTab();
        RecyclerView row = root.findViewById(R.id.rv_recharge);
        String[] paths = {"/account/virtual/recharge/phone/order/submit.html", "/account/virtual/recharge/oil/order/submit.html",
                "/hotel/search.html", "/product/index.html", "/shop/list.html"};
        for (int i = 0; i < 5; i++) {
            // Scrolling the position into view and idling briefly lets the holder be laid out.
            // findViewHolderForAdapterPosition returns null for an unlaid position.
            row.scrollToPosition(i);
            shadowMainLooper().idleFor(java.time.Duration.ofMillis(50));
            row.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(baseUrl + paths[i], next.getStringExtra("webUrl"));
            // Only the first two pages, phone and oil recharge, ask for a title. Positions 2 to 4
            // do not.
            assertEquals(i < 2, next.getBooleanExtra("isNeedTitle", i >= 2));
        }
    }

    @Test
    public void scanToPayAsksForTheCamera() {
        openMineTab();
        root.findViewById(R.id.tv_scan_pay).performClick();
        // With the camera denied, a toast explains the permission and no capture screen starts.
        Intent ask = answerPermissions(PackageManager.PERMISSION_DENIED);
        // The first requested permission is the camera.
        assertEquals(Manifest.permission.CAMERA, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        assertEquals(activity.getString(R.string.permission_camera), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // With the permission granted, the verification scan entry opens CaptureActivity for a
        // result.
        root.findViewById(R.id.ll_mine_scan_verification).performClick();
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals(CaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * This needs the camera already granted, so the tap starts capture directly. The scan text is
     * fed back as the result extra, and the method returns what the result handling started, or
     * null.
     */
    private Intent scan(String text) {
        root.findViewById(R.id.tv_scan_pay).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("cub_scan_result", text));
        shadowMainLooper().idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void scanResultGoesToWebViewBrowserOrToast() {
        openMineTab();
        // Granting up front means scan() meets no permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A payment QR code starts nothing and only shows a toast.
        assertEquals(null, scan("https://wx.tenpay.com/weixin/pay?id=1"));
        assertEquals("请在微信app进行扫码", ShadowToast.getTextOfLatestToast());

        // A URL on baseUrl opens the in-app web view without a title.
        Intent web = scan(baseUrl + "/shop/detail.html?id=7");
        assertEquals(CubWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(baseUrl + "/shop/detail.html?id=7", web.getStringExtra("webUrl"));
        assertEquals(false, web.getBooleanExtra("isNeedTitle", true));

        // Any other URL goes to the system browser through ACTION_VIEW.
        Intent other = scan("https://example.org/item/1");
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://example.org/item/1", other.getDataString());
    }
}
