/*
 * Shows the account page: profile header, balances, membership state, sections that depend on the
 * user's role, and a horizontal row of service shortcuts. Most entries open a page of the app's
 * web site inside CubWebViewActivity. Login state is the stored "authorization" string. When it is
 * empty, the page is reset to a logged-out look; otherwise the presenter is asked for customer
 * info, which comes back through showDataInfor and sets the id and isShop fields that later clicks
 * read. Scanning asks the host MainActivity for camera permission and starts CaptureActivity under
 * request code 1102; onActivityResult then routes the scanned text.
 */
package com.quasavel.cub.ui.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.braletec.uikit.CircleImageView;
import com.braletec.uikit.adapter.base.BaseRvAdapter;
import com.braletec.uikit.bottombar.TabRefreshEvent;
import com.braletec.uikit.cubrecyclerview.CubRecyclerView;
import com.braletec.uikit.cubrecyclerview.LinePagerIndicatorDecoration;
import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.base.BaseFragment;
import com.quasavel.cub.base.cookie.CookieManger;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.login.LoginActivity;
import com.quasavel.cub.ui.main.MainActivity;
import com.quasavel.cub.ui.main.PermissionListener;
import com.quasavel.cub.ui.main.adapter.RechargeItemAdapter;
import com.quasavel.cub.ui.main.bean.CustomerInfo;
import com.quasavel.cub.ui.main.bean.RechargeItemBean;
import com.quasavel.cub.ui.main.contract.MineView;
import com.quasavel.cub.ui.main.presenter.MinePresenter;
import com.quasavel.cub.ui.message.ui.MessageActivity;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.EmptyUtils;
import com.quasavel.cub.utils.GlideUtils;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.zxing.activity.CaptureActivity;
import com.hjq.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, MineView {

    private CircleImageView civHeadPicture;
    private TextView tvUnlogin, tvUsername, tvEnter;
    private TextView tvCommission, tvAccountBalance, tvCoupon;
    private TextView tvUnread;
    private ImageView ivYearMembership, ivHeadCubMembership;
    private LinearLayout llMineMerchantManagement,llMineSalesmanManagement,llJoinIn;
    private CubRecyclerView rvRecharge;
    /**
     * Copied from CustomerInfo in showDataInfor and read by the merchants-collection click and the
     * join-entry visibility; it stays false until customer info first arrives.
     */
    private boolean isShop;
    private View vPadding;
    /**
     * Filled in initData and handed to the adapter in initListener, so it must be built before
     * initListener runs; its item order defines the click positions.
     */
    private ArrayList<RechargeItemBean> listRecharge;
    /**
     * Customer id from the most recent showDataInfor call, sent as the query parameter of the
     * invitation page.
     */
    private long id;

    /**
     * Paths indexed by click position in the recharge row, so entry n belongs to the n-th item
     * added in initData; an item added there needs a path at the same index here, or the click
     * reads past the end of this array.
     */
    private String[] webLink = new String[]{"/account/virtual/recharge/phone/order/submit.html",
            "/account/virtual/recharge/oil/order/submit.html", "/hotel/search.html", "/product/index.html",
            "/shop/list.html"};//五个webUrl

    /**
     * Delegates to the protected newMinePresenter so a subclass can supply its own presenter; the
     * result must be a MinePresenter because presenter is cast to that type whenever customer info
     * is requested.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newMinePresenter();
    }

    protected MinePresenter newMinePresenter() {
        return new MinePresenter(getActivity(), this);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void onLoginSuccess() {
    }

    /**
     * Sticky subscriber on the main thread: the event is removed first so it is not delivered
     * again when a subscriber registers later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTabRefreshEvent(TabRefreshEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event != null) {
            // Only position 2 with a stored authorization triggers a reload; for example, a
            // refresh event for position 0, or any event while logged out, does nothing.
            if (event.getPosition() == 2 && EmptyUtils.isNotEmpty(SpUtils.getInstance().getString("authorization"))) {
                ((MinePresenter) presenter).getCustomInfo();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Looks up the views that showDataInfor and the logged-out reset change, and registers this
     * fragment as click listener for every entry handled in onClick.
     */
    @Override
    public void initView(View v) {
        v.findViewById(R.id.rl_head_picture).setOnClickListener(this);
        civHeadPicture = v.findViewById(R.id.civ_head_picture);
        ivHeadCubMembership = v.findViewById(R.id.iv_icon_head_cub_membership);
        tvUnlogin = v.findViewById(R.id.tv_unlogin);
        tvUnlogin.setOnClickListener(this);
        tvUsername = v.findViewById(R.id.tv_username);
        tvUsername.setOnClickListener(this);
        tvUnread = v.findViewById(R.id.tv_unread);
        v.findViewById(R.id.tv_customer_service).setOnClickListener(this);
        v.findViewById(R.id.iv_sign_in).setOnClickListener(this);
        v.findViewById(R.id.iv_message).setOnClickListener(this);
        v.findViewById(R.id.iv_setting).setOnClickListener(this);

        tvCommission = v.findViewById(R.id.tv_commission);
        tvAccountBalance = v.findViewById(R.id.tv_account_balance);
        tvCoupon = v.findViewById(R.id.tv_coupon);
        ivYearMembership = v.findViewById(R.id.iv_year_membership);
        tvEnter = v.findViewById(R.id.tv_enter);
        tvEnter.setOnClickListener(this);
        v.findViewById(R.id.ll_commission).setOnClickListener(this);
        v.findViewById(R.id.ll_account_balance).setOnClickListener(this);
        v.findViewById(R.id.ll_coupon).setOnClickListener(this);
        v.findViewById(R.id.tv_scan_pay).setOnClickListener(this);
        v.findViewById(R.id.tv_my_collection).setOnClickListener(this);
        v.findViewById(R.id.ll_payment_details).setOnClickListener(this);
        v.findViewById(R.id.ll_table_card).setOnClickListener(this);
        // The merchant and salesman sections are kept in fields because their visibility follows
        // the user's role flags in showDataInfor.
        llMineMerchantManagement = v.findViewById(R.id.ll_mine_merchant_management);//商家管理
        v.findViewById(R.id.ll_mine_my_merchant).setOnClickListener(this);//我的商家
        v.findViewById(R.id.ll_mine_merchant_order).setOnClickListener(this);//商家订单
        v.findViewById(R.id.ll_mine_shopmoneylog).setOnClickListener(this);//商家余额日志
        v.findViewById(R.id.ll_mine_preshopmoney).setOnClickListener(this);//商家充值
        v.findViewById(R.id.ll_mine_salesman_manage).setOnClickListener(this);//销售管理
        v.findViewById(R.id.ll_mine_scan_verification).setOnClickListener(this);//扫码核单
        v.findViewById(R.id.ll_mine_input_verification).setOnClickListener(this);//输码核单
        llMineSalesmanManagement = v.findViewById(R.id.ll_mine_salesman_management);
        llMineSalesmanManagement.setOnClickListener(this);
        v.findViewById(R.id.ll_mine_clock_in).setOnClickListener(this);//签到
        v.findViewById(R.id.ll_mine_salesman_scan_verification).setOnClickListener(this);//核单
        v.findViewById(R.id.ll_mine_salesman_input_verification).setOnClickListener(this);//输码
        v.findViewById(R.id.ll_mine_scan_verification).setOnClickListener(this);
        v.findViewById(R.id.ll_mine_salesman_scan_verification).setOnClickListener(this);
        v.findViewById(R.id.tv_merchants_collection).setOnClickListener(this);
        v.findViewById(R.id.ll_common_information).setOnClickListener(this);
        v.findViewById(R.id.ll_model_invitation).setOnClickListener(this);
        ImageView ivRedpacket = v.findViewById(R.id.iv_red_packet);
        v.findViewById(R.id.ll_cub_membership).setOnClickListener(this);
        v.findViewById(R.id.ll_original_equity).setOnClickListener(this);
        ImageView ivNew = v.findViewById(R.id.iv_new);
        v.findViewById(R.id.ll_mutual_draw).setOnClickListener(this);
        vPadding = v.findViewById(R.id.v_padding);
        llJoinIn = v.findViewById(R.id.ll_join_in);
        llJoinIn.setOnClickListener(this);
        v.findViewById(R.id.ll_play_integral).setOnClickListener(this);
        v.findViewById(R.id.ll_platform_introduction).setOnClickListener(this);
        rvRecharge = v.findViewById(R.id.rv_recharge);
        // A one-span GridLayoutManager in horizontal orientation lays the shortcuts out as a
        // single scrolling row, and the decoration draws the pager-style indicator under it.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvRecharge.setLayoutManager(manager);
        rvRecharge.addItemDecoration(new LinePagerIndicatorDecoration(getActivity(), 4));
    }

    /**
     * Builds the five shortcuts in a fixed order: phone recharge, oil recharge, business travel,
     * mall, union merchant. Each position matches the path at the same index in webLink.
     */
    @Override
    public void initData() {
        listRecharge = new ArrayList<>();

        RechargeItemBean rechargeItem1 = new RechargeItemBean();
        rechargeItem1.setIcon(R.drawable.icon_phone_recharge);
        rechargeItem1.setIconTitle(R.string.mine_phone_recharge);
        listRecharge.add(rechargeItem1);

        RechargeItemBean rechargeItem2 = new RechargeItemBean();
        rechargeItem2.setIcon(R.drawable.icon_oil_rechare);
        rechargeItem2.setIconTitle(R.string.mine_oil_recharge);
        listRecharge.add(rechargeItem2);

        RechargeItemBean rechargeItem3 = new RechargeItemBean();
        rechargeItem3.setIcon(R.drawable.icon_business_travel);
        rechargeItem3.setIconTitle(R.string.mine_business_travel);
        listRecharge.add(rechargeItem3);

        RechargeItemBean rechargeItem4 = new RechargeItemBean();
        rechargeItem4.setIcon(R.drawable.icon_mall);
        rechargeItem4.setIconTitle(R.string.mine_mall);
        listRecharge.add(rechargeItem4);

        RechargeItemBean rechargeItem5 = new RechargeItemBean();
        rechargeItem5.setIcon(R.drawable.icon_union_merchant);
        rechargeItem5.setIconTitle(R.string.mine_union_merchant);
        listRecharge.add(rechargeItem5);
    }

    /**
     * Login is checked again every time the page becomes visible, so logging in or out elsewhere
     * is reflected on return without waiting for an event.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name so the analytics library can
        // measure time spent on this page.
        MobclickAgent.onPageStart("MineFragmentScreen");//统计界面
        // The logged-out reset below sets the same widgets as the one in onErrorCode; a widget
        // added to one block needs the same change in the other.
        if (EmptyUtils.isEmpty(SpUtils.getInstance().getString("authorization"))) {
            tvUsername.setText("请先登录");
            tvUnlogin.setVisibility(View.VISIBLE);
            civHeadPicture.setImageResource(R.drawable.icon_head_pic_default_not_login);
            ivYearMembership.setImageResource(R.drawable.img_year_membership_not);
            tvEnter.setText(R.string.mine_up);
            tvUnread.setVisibility(View.GONE);
            tvCommission.setText("0");
            tvAccountBalance.setText("0");
            tvCoupon.setText("0");
            ivHeadCubMembership.setVisibility(View.GONE);
            vPadding.setVisibility(View.GONE);
            llJoinIn.setVisibility(View.VISIBLE);
            llMineMerchantManagement.setVisibility(View.GONE);
            llMineSalesmanManagement.setVisibility(View.GONE);
        } else {
            ((MinePresenter) presenter).getCustomInfo();//获取我的客户数据
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragmentScreen");
    }

    /**
     * The adapter is given listRecharge, so initData must already have filled it.
     */
    @Override
    public void initListener() {
        super.initListener();
        RechargeItemAdapter adapter = new RechargeItemAdapter(listRecharge);
        rvRecharge.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRvAdapter adapter, View view, int position) {
                // Only the two recharge entries open with a title bar. For example, position 1
                // opens the oil recharge path with a title, while position 3 opens
                // "/product/index.html" without one.
                if (position==0||position==1){
                    GoWebActivity(webLink[position],true);
                }else {
                    GoWebActivity(webLink[position],false);
                }
            }
        });

    }

    /**
     * Only the server's exit code is handled; any other code leaves the page unchanged.
     */
    @Override
    public void onErrorCode(int code) {
        if (code == BaseHttpContent.exitcode) {
            tvUsername.setText("请先登录");
            tvUnlogin.setVisibility(View.VISIBLE);
            civHeadPicture.setImageResource(R.drawable.icon_head_pic_default_not_login);
            ivYearMembership.setImageResource(R.drawable.img_year_membership_not);
            tvEnter.setText(R.string.mine_up);
            tvUnread.setVisibility(View.GONE);
            tvCommission.setText("0");
            tvAccountBalance.setText("0");
            tvCoupon.setText("0");
            ivHeadCubMembership.setVisibility(View.GONE);
            vPadding.setVisibility(View.GONE);
            llJoinIn.setVisibility(View.VISIBLE);
            llMineMerchantManagement.setVisibility(View.GONE);
            llMineSalesmanManagement.setVisibility(View.GONE);
            // Clearing the stored authorization and the saved cookies means the next onResume
            // shows the logged-out page and GoWebActivity sends clicks to LoginActivity.
            SpUtils.getInstance().putString("authorization", "");//清除授权码
            CookieManger.getInstance(getActivity()).removeAll();//移除所有已保存的Cookie
        }
    }

    /**
     * Dispatches on the clicked view id. Most cases only choose a relative path and whether the
     * web page shows a title bar, and leave the login check to GoWebActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sign_in:
                GoWebActivity("/account/signIn/index.html",false);
                break;
            case R.id.iv_message:
                // The message screen is a native activity rather than a web page, so this case
                // repeats the login check itself instead of using GoWebActivity.
                if (EmptyUtils.isEmpty(SpUtils.getInstance().getString("authorization"))) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                }
                break;
            case R.id.iv_setting:
                GoWebActivity("/account/setting/index.html",true);
                break;
            // The avatar, the login prompt and the name all open the same profile page.
            case R.id.rl_head_picture:
            case R.id.tv_unlogin:
            case R.id.tv_username:
                GoWebActivity("/account/customerInfo/index.html",true);
                break;
            case R.id.ll_commission:
                GoWebActivity("/account/commission/index.html",true);
                break;
            case R.id.ll_account_balance:
                GoWebActivity("/account/cashBalance/index.html",true);
                break;
            case R.id.ll_coupon:
                GoWebActivity("/account/offer/list.html",true);
                break;
            case R.id.tv_enter:
                GoWebActivity("/account/membership/index.html",false);
                break;
            // The three scan entries share one flow. The cast requires the fragment to be hosted
            // by MainActivity, and this path does not check login before scanning.
            case R.id.tv_scan_pay:
            case R.id.ll_mine_salesman_scan_verification:
            case  R.id.ll_mine_scan_verification:
                ((MainActivity)getActivity()).requestRuntimePermission(
                        new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
                            @Override
                            public void onGranted() {
                                //权限已授予
                                Intent intent = new Intent(getContext(), CaptureActivity.class);
                                // 1102 is the request code that onActivityResult checks to
                                // recognise the scan result.
                                startActivityForResult(intent, 1102);
                            }

                            @Override
                            public void onDenied(List<String> deniedPermission) {
                                Toast.makeText(getActivity(), R.string.permission_camera, Toast.LENGTH_LONG).show();

                            }
                        });
                break;
            case R.id.tv_merchants_collection:
                // Shop owners get their table-card page and others the join page; before customer
                // info has loaded isShop is false, so the join page opens.
                if(isShop){
                    GoWebActivity("/account/shop/tableCard.html",false);
                }else{
                    GoWebActivity("/account/shop/joinLeague.html",false);
                }

                break;
            case R.id.tv_my_collection:
                GoWebActivity("/account/payee/tableCard.html",false);
                break;
            case R.id.ll_payment_details:
                GoWebActivity("/account/balanceBill/list.html",false);
                break;
            case R.id.ll_table_card:
                GoWebActivity("/recommendQRCode/tableCard.html",false);
                break;
            case R.id.ll_mine_my_merchant:
                GoWebActivity("/account/shop/joinLeague.html",false);
                break;
            case R.id.ll_mine_merchant_order:
                GoWebActivity("/account/shop/customer/order/list.html",false);
                break;
            case R.id.ll_mine_shopmoneylog:
                GoWebActivity("/account/shopMoneyLog/list.html",false);
                break;
            case R.id.ll_mine_preshopmoney:
                GoWebActivity("/account/preShopMoney/index.html",false);
                break;
            case R.id.ll_mine_salesman_manage:
                GoWebActivity("/account/shop/salesman/mySalesman.html",false);
                break;
            case R.id.ll_mine_clock_in:
                GoWebActivity("/account/shop/salesman/iAmSalesman.html",false);
                break;
            case R.id.ll_mine_input_verification:
            case R.id.ll_mine_salesman_input_verification:
                GoWebActivity("/account/shop/order/sure.html",false);
                break;
            case R.id.ll_common_information:
                GoWebActivity("/account/flight/passenger/list.html",true);
                break;
            case R.id.ll_model_invitation:
                // The id stays 0 until showDataInfor has run.
                GoWebActivity("/account/invite/index.html?id="+id,false);
                break;
            case R.id.ll_original_equity:
                GoWebActivity("/account/originalStocks/index.html",false);
                break;
            case R.id.ll_mutual_draw:
                GoWebActivity("/account/lucky/draw/list.html?animation=false",false);
                break;
            case R.id.ll_cub_membership:
                GoWebActivity("/account/golf/membership/index.html",false);
                break;
            case R.id.ll_join_in:
                GoWebActivity("/account/shop/joinLeague.html",false);
                break;
            case R.id.ll_play_integral:
                GoWebActivity("/account/point/get.html",false);
                break;
            case R.id.ll_platform_introduction:
                GoWebActivity("/account/welcomeArticle/index.html",false);
                break;
            case R.id.tv_customer_service:
                GoWebActivity("/account/customerServiceCenter/index.html",true);
                break;
            default:
                break;
        }
    }

    /**
     * 处理页面跳转事件的封装，未登录时跳转登录页
     *
     * @param url         分链接
     * @param isNeedTitle 是否需要显示title
     */
    private void GoWebActivity(String url, boolean isNeedTitle) {
        // Any entry routed here while no authorization is stored opens LoginActivity instead, so
        // callers need no login check of their own.
        if (EmptyUtils.isEmpty(SpUtils.getInstance().getString("authorization"))) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            Intent toWeb = new Intent(getActivity(), CubWebViewActivity.class);//跳转web
            // For example, when isTest is false, the url "/account/offer/list.html" becomes
            // baseUrl followed by that path; the "type" extra tells the web activity which screen
            // opened it.
            String baseUrl = BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl;//判断是否为测试界面
            toWeb.putExtra("webUrl", baseUrl + url);//传进来的是分链接，要加上主链接再进行跳转
            toWeb.putExtra("type", "MineFragment");
            toWeb.putExtra("isNeedTitle", isNeedTitle);
            startActivity(toWeb);
        }
    }


    @Override
    public void showDataInfor(CustomerInfo bean) {
        // A null bean is ignored and the page keeps whatever it showed before.
        if (bean != null) {
            // Both values are kept for later clicks: id for the invitation link and isShop for the
            // merchants-collection page and the join entry.
            id = bean.getId();
            isShop=bean.isShop();
            GlideUtils.load(getActivity(), bean.getHeadImgUrl(), civHeadPicture, R.drawable.icon_head_pic_default);
            tvUnlogin.setVisibility(View.GONE);

            tvUnread.setVisibility(bean.isHaveUnReadMessage() ? View.VISIBLE : View.GONE);
            tvCommission.setText(CommonUtils.formatDouble(bean.getCommission()));
            tvAccountBalance.setText(CommonUtils.formatDouble(bean.getCashAmount()));
            tvCoupon.setText(CommonUtils.formatDouble(bean.getOfferBalance()));
            if (bean.isGolfMembership()) {
                ivHeadCubMembership.setVisibility(View.VISIBLE);
            } else {
                ivHeadCubMembership.setVisibility(View.GONE);
            }
            // A valid membership appends a space to the nickname and puts the member icon in place
            // of that space. For example, a nickname "Amy" becomes "Amy " with length 4, and the
            // span covers index 3 to 4. ImageSpan draws the drawable at its bounds, so they must
            // be set before the span is created.
            if (bean.isValidMembership()) {
                SpannableString spannableString;
                int stringEndNum;
                spannableString = new SpannableString(bean.getNickName() + " ");
                stringEndNum = spannableString.length();
                Drawable yearMember = ContextCompat.getDrawable(getActivity(), R.drawable.icon_year_member);
                yearMember.setBounds(14, 18, yearMember.getIntrinsicWidth(), yearMember.getIntrinsicHeight() + 16);
                ImageSpan imageSpan = new ImageSpan(yearMember, ImageSpan.ALIGN_BASELINE);
                spannableString.setSpan(imageSpan, stringEndNum - 1, stringEndNum, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvUsername.setText(spannableString);
                ivYearMembership.setImageResource(R.drawable.img_year_membership_yes);//有效期
                tvEnter.setText(R.string.mine_enter);
            } else {
                // An expired membership shows a different icon in the same way; a user who never
                // joined gets the plain nickname. Both cases show the non-member image and the
                // upgrade text.
                if (bean.isExpiredMembership()) {//过期
                    SpannableString spannableString;
                    int stringEndNum;
                    spannableString = new SpannableString(bean.getNickName() + " ");
                    stringEndNum = spannableString.length();
                    Drawable yearMember = ContextCompat.getDrawable(getActivity(), R.drawable.icon_year_member_not);
                    yearMember.setBounds(12, 12, yearMember.getIntrinsicWidth(), yearMember.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(yearMember, ImageSpan.ALIGN_BASELINE);
                    spannableString.setSpan(imageSpan, stringEndNum - 1, stringEndNum, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvUsername.setText(spannableString);
                } else {//未参加
                    tvUsername.setText(bean.getNickName());
                }
                ivYearMembership.setImageResource(R.drawable.img_year_membership_not);
                tvEnter.setText(R.string.mine_up);
            }
            // The join entry and the padding view swap, so exactly one of them is visible: a shop
            // owner sees the padding, and anyone else sees the join entry.
            if(isShop){
                llJoinIn.setVisibility(View.GONE);
                vPadding.setVisibility(View.VISIBLE);
            }else {
                vPadding.setVisibility(View.GONE);
                llJoinIn.setVisibility(View.VISIBLE);
            }
            // The merchant and salesman sections follow separate flags, so a user can see both,
            // either or neither.
            if (bean.isHaveOpenedShop()){
                llMineMerchantManagement.setVisibility(View.VISIBLE);
            }else {
                llMineMerchantManagement.setVisibility(View.GONE);
            }
            if (bean.isSalesman()){
                llMineSalesmanManagement.setVisibility(View.VISIBLE);
            }else {
                llMineSalesmanManagement.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1102 must match the request code used when CaptureActivity is started in onClick. A
        // cancelled scan is ignored.
        if (requestCode == 1102 && resultCode == Activity.RESULT_OK) {
            // The scanned text is read from the "cub_scan_result" extra set by CaptureActivity and
            // routed by its content: text containing "weixin" only shows a toast; a URL on the
            // app's own host and scheme opens in the in-app web view; anything else goes to the
            // system.
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("cub_scan_result");
            if(scanResult.contains("weixin")){
                ToastUtils.show("请在微信app进行扫码");
            }else if (isAppHostUrl(scanResult)) {
                Intent toWeb = new Intent(getActivity(), CubWebViewActivity.class);//跳转web
                toWeb.putExtra("webUrl", scanResult);
                toWeb.putExtra("type", "MineFragment");
                toWeb.putExtra("isNeedTitle", false);
                startActivity(toWeb);
            } else {
                try {
                    // When no installed app can handle the URI, the exception is caught and only
                    // printed, so the user sees nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scanResult)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares only the host and scheme of the URL against the current base URL, both ignoring
     * case; port, path and query are not checked. A base URL without a host gives false, and
     * scanned text that parses with no host fails the comparison because equalsIgnoreCase returns
     * false for null.
     */
    private boolean isAppHostUrl(String url) {
        String baseUrl = BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl;
        Uri base = Uri.parse(baseUrl);
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme());
    }
}
