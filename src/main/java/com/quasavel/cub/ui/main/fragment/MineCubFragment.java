/*
 * Shows the user's profile page. On each resume it checks the stored "authorization" string. If it
 * is empty, the views are reset to a logged-out state; otherwise MinePresenter is asked for
 * customer info, which comes back through showDataInfor. Every click goes through GoWebActivity,
 * which sends users without an authorization to LoginActivity and everyone else to
 * CubWebViewActivity with a page path added to the test or production base URL. A sticky tab event
 * reloads the info, an exitcode error wipes the stored login, and scan results arriving under
 * request code 1102 open in the web view.
 */
package com.quasavel.cub.ui.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.braletec.uikit.CircleImageView;
import com.braletec.uikit.bottombar.TabRefreshEvent;
import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.base.BaseFragment;
import com.quasavel.cub.base.cookie.CookieManger;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.login.LoginActivity;
import com.quasavel.cub.ui.main.bean.CustomerInfo;
import com.quasavel.cub.ui.main.contract.MineView;
import com.quasavel.cub.ui.main.presenter.MinePresenter;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.EmptyUtils;
import com.quasavel.cub.utils.GlideUtils;
import com.quasavel.cub.utils.SpUtils;
import com.hjq.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineCubFragment extends BaseFragment implements View.OnClickListener, MineView {
    /**
     * These view fields stay null until initView binds them, and onResume, onErrorCode and
     * showDataInfor use them without null checks, so initView must have run before any of those.
     */
    private CircleImageView civHeadPicture;
    private ImageView ivHeadCubMembership;
    private LinearLayout llMineMyMerchant;
    private LinearLayout llMineMerchantOrder;
    private TextView tvUnlogin, tvUsername, tvCommission, tvAccountBalance, tvCoupon;

    @Override
    protected BasePresenter createPresenter() {
        // onResume and onTabRefreshEvent cast the stored presenter to MinePresenter, so any
        // override of createMinePresenter must still return a MinePresenter or those casts fail.
        return createMinePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_minecub;
    }

    @Override
    protected void onLoginSuccess() {

    }

    protected MinePresenter createMinePresenter() {
        return new MinePresenter(getActivity(), this);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press, whatever the fragment's state.
        return true;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View view) {
        // Only views whose content changes later are kept in fields. Every other view gets this
        // fragment as its click listener, so each registered id needs a matching case in onClick.
        RelativeLayout rlHeadPicture = view.findViewById(R.id.rl_head_picture);
        rlHeadPicture.setOnClickListener(this);
        civHeadPicture = view.findViewById(R.id.civ_head_picture);
        ivHeadCubMembership = view.findViewById(R.id.iv_icon_head_cub_membership);
        tvUnlogin = view.findViewById(R.id.tv_unlogin);
        tvUnlogin.setOnClickListener(this);
        tvUsername = view.findViewById(R.id.tv_username);
        tvUsername.setOnClickListener(this);

        ImageView ivSetting = view.findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(this);

        tvCommission = view.findViewById(R.id.tv_commission);
        tvAccountBalance = view.findViewById(R.id.tv_account_balance);
        tvCoupon = view.findViewById(R.id.tv_coupon);

        LinearLayout llCommission = view.findViewById(R.id.ll_commission);
        llCommission.setOnClickListener(this);

        LinearLayout llAccountBalance = view.findViewById(R.id.ll_account_balance);
        llAccountBalance.setOnClickListener(this);

        LinearLayout llCoupon = view.findViewById(R.id.ll_coupon);
        llCoupon.setOnClickListener(this);

        llMineMyMerchant = view.findViewById(R.id.ll_mine_my_merchant);
        llMineMyMerchant.setOnClickListener(this);

        llMineMerchantOrder = view.findViewById(R.id.ll_mine_merchant_order);
        llMineMerchantOrder.setOnClickListener(this);

        LinearLayout llMineShopMoneyLog = view.findViewById(R.id.ll_mine_shopmoneylog);
        llMineShopMoneyLog.setOnClickListener(this);

        LinearLayout llPlatformIntroduction = view.findViewById(R.id.ll_platform_introduction);
        llPlatformIntroduction.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineFragmentScreen");
        // Login state is judged only by whether the stored "authorization" string is empty.
        // Because this runs on every resume, coming back from LoginActivity or the web view
        // redraws the page. The logged-out branch sets all three counters to "0" and hides the
        // membership badge and both shop rows.
        if (EmptyUtils.isEmpty(SpUtils.getInstance().getString("authorization"))) {
            tvUsername.setText("请先登录");
            tvUnlogin.setVisibility(View.VISIBLE);
            civHeadPicture.setImageResource(R.drawable.icon_head_pic_default_not_login);
            tvCommission.setText("0");
            tvAccountBalance.setText("0");
            tvCoupon.setText("0");
            ivHeadCubMembership.setVisibility(View.GONE);
            llMineMyMerchant.setVisibility(View.GONE);
            llMineMerchantOrder.setVisibility(View.GONE);
        } else {
            ((MinePresenter) presenter).getCustomInfo();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragmentScreen");
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onErrorCode(int code) {
        // Applies the same reset as the logged-out branch of onResume. It also overwrites the
        // stored authorization with an empty string and removes all cookies, so later calls to
        // onResume and GoWebActivity treat the user as logged out. Any other error code is ignored
        // here.
        if (code == BaseHttpContent.exitcode) {
            tvUsername.setText("请先登录");
            tvUnlogin.setVisibility(View.VISIBLE);
            civHeadPicture.setImageResource(R.drawable.icon_head_pic_default_not_login);
            tvCommission.setText("0");
            tvAccountBalance.setText("0");
            tvCoupon.setText("0");
            ivHeadCubMembership.setVisibility(View.GONE);
            llMineMyMerchant.setVisibility(View.GONE);
            llMineMerchantOrder.setVisibility(View.GONE);
            SpUtils.getInstance().putString("authorization", "");
            CookieManger.getInstance(getActivity()).removeAll();
        }
    }

    @Override
    public void onClick(View v) {
        // The head picture, username and login prompt all open the same page. Settings is the only
        // entry that passes true, which asks the web view for its title bar. Ids not listed here
        // are ignored.
        switch (v.getId()) {
            case R.id.rl_head_picture://个人头像部分
            case R.id.tv_username:
            case R.id.tv_unlogin:
                GoWebActivity("/account/customerInfo/index.html", false);
                break;
            case R.id.iv_setting:
                GoWebActivity("/account/setting/index.html", true);
                break;
            case R.id.ll_commission:
                GoWebActivity("/account/commission/index.html", false);
                break;
            case R.id.ll_account_balance:
                GoWebActivity("/account/balance/index.html", false);
                break;
            case R.id.ll_coupon:
                GoWebActivity("/account/point/index.html", false);
                break;
            case R.id.ll_mine_my_merchant:
                GoWebActivity("/account/shop/joinLeague.html", false);
                break;
            case R.id.ll_mine_merchant_order:
                GoWebActivity("/account/shop/customer/order/list.html", false);
                break;
            case R.id.ll_mine_shopmoneylog:
                GoWebActivity("/account/shopMoney/index.html", false);
                break;
            case R.id.ll_platform_introduction:
                GoWebActivity("/account/welcomeArticle/index.html", false);
                break;
        }
    }

    /**
     * The login check runs on every click, so each entry sends logged-out users to LoginActivity
     * instead of the web page. For example, with isTest false, the balance path becomes
     * BaseHttpContent.baseUrl followed by "/account/balance/index.html". Each path starts with a
     * slash and nothing is inserted between the two parts.
     */
    private void GoWebActivity(String weburl, boolean shownavbar) {
        if (EmptyUtils.isEmpty(SpUtils.getInstance().getString("authorization"))) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), CubWebViewActivity.class);
            intent.putExtra("webUrl",
                    (BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl) + weburl);
            intent.putExtra("type", "MineFragment");
            intent.putExtra("isNeedTitle", shownavbar);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTabRefreshEvent(TabRefreshEvent event) {
        // The sticky event is removed before anything else, so it is not delivered again when a
        // subscriber registers later, even if it is ignored below.
        EventBus.getDefault().removeStickyEvent(event);
        if (event == null) {
            return;
        }
        if (event.getPosition() == 2) {//当前点击的是第三个Tab
            // The refresh only runs when an authorization is stored. A logged-out page keeps the
            // state set by onResume or onErrorCode.
            if (EmptyUtils.isNotEmpty(SpUtils.getInstance().getString("authorization"))) {
                ((MinePresenter) presenter).getCustomInfo();
            }
        }
    }

    @Override
    public void showDataInfor(CustomerInfo customerInfo) {
        // A null result leaves every view as it was, including the login prompt.
        if (customerInfo != null) {
            GlideUtils.load(getActivity(), customerInfo.getHeadImgUrl(), civHeadPicture, R.drawable.icon_head_pic_default);
            tvUnlogin.setVisibility(View.GONE);
            // All three counters go through CommonUtils.formatDouble, while the logged-out
            // branches write a plain "0".
            tvCommission.setText(CommonUtils.formatDouble(customerInfo.getCommission()));
            tvAccountBalance.setText(CommonUtils.formatDouble(customerInfo.getBalance()));
            tvCoupon.setText(CommonUtils.formatDouble(customerInfo.getPoint()));
            if (customerInfo.isGolfMembership()) {
                ivHeadCubMembership.setVisibility(View.VISIBLE);
            } else {
                ivHeadCubMembership.setVisibility(View.GONE);
            }
            if (customerInfo.isValidMembership()) {
                // A trailing space is appended so that the icon can replace exactly that one
                // character. For nickname "Ann" the string is "Ann " with length 4, and the span
                // covers index 3 to 4, so the icon sits just after the name.
                SpannableString spannable = new SpannableString(customerInfo.getNickName() + " ");
                int lengthNow = spannable.length();
                //选中名称最后一位后面的位置，然后增加一位适应加上下标后显示
                Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.icon_year_member); //图标
                // setBounds takes left, top, right and bottom. These values draw the icon at width
                // intrinsicWidth minus 14 and height intrinsicHeight minus 2, starting 14 pixels
                // right of and 18 pixels below its usual origin.
                d.setBounds(14, 18, d.getIntrinsicWidth(), d.getIntrinsicHeight() + 16);
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);//和昵称一体
                spannable.setSpan(span, lengthNow - 1, lengthNow, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //存入SpannableString里面
                tvUsername.setText(spannable);
            } else if (customerInfo.isExpiredMembership()) {
                SpannableString spannable = new SpannableString(customerInfo.getNickName() + " ");
                int lengthNow = spannable.length();
                //选中名称最后一位后面的位置，然后增加一位适应加上下标后显示
                Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.icon_year_member_not); //图标
                // Here the icon is drawn at intrinsic size minus 12 in each dimension, starting 12
                // pixels in from the left and the top.
                d.setBounds(12, 12, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);//和昵称一体
                spannable.setSpan(span, lengthNow - 1, lengthNow, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //存入SpannableString里面
                tvUsername.setText(spannable);
            } else {
                // With no membership icon, the nickname is shown as plain text with no trailing
                // space.
                tvUsername.setText(customerInfo.getNickName());
            }

            //是否有开店
            if (customerInfo.isHaveOpenedShop()) {
                // The two shop rows are always shown or hidden together, following
                // isHaveOpenedShop.
                llMineMyMerchant.setVisibility(View.VISIBLE);
                llMineMerchantOrder.setVisibility(View.VISIBLE);
            } else {
                llMineMyMerchant.setVisibility(View.GONE);
                llMineMerchantOrder.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void showError(String errorMsg) {
        super.showError(errorMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1102 with RESULT_OK is handled, and the scanned text is read from the
        // "cub_scan_result" extra.
        super.onActivityResult(requestCode, resultCode, data);
        //二维码扫描结果返回.

        if (requestCode == 1102) {
            //处理扫描结果
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("cub_scan_result");
                // Text containing "weixin" only produces a toast. Any other text is passed
                // unchanged as the web view URL, with no base URL prefix and no login check,
                // unlike GoWebActivity.
                if (result.contains("weixin")) {
                    ToastUtils.show("请在微信app进行扫码");
                } else {
                    Intent intent = new Intent(getActivity(), CubWebViewActivity.class);
                    intent.putExtra("webUrl", result);
                    intent.putExtra("type", "MineFragment");
                    intent.putExtra("isNeedTitle", false);
                    startActivity(intent);
                }
            }
        }
    }
}
