/*
 * Builds the home screen: a banner carousel, a scrolling headline strip, fixed shortcut buttons
 * and a one-row horizontal grid of seven recharge categories, each of which opens
 * CubWebViewActivity. HomePresenter fetches banner, headline and sales-promotion data and hands
 * the results back through the HomeView callbacks, which refill the shared lists that the banner
 * and headline click listeners index into. initView must run before initData, because initData
 * configures mBanner and marqueeView. initData must run before initListener and onResume, which
 * use the recharge list and mDialogStateManager it creates. A sticky TabRefreshEvent triggers
 * fresh requests and records the tab position that gates the promotion dialogs.
 */
package com.quasavel.cub.ui.main.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.braletec.picture.lib.tools.ScreenUtils;
import com.braletec.uikit.adapter.base.BaseRvAdapter;
import com.braletec.uikit.bottombar.TabRefreshEvent;
import com.braletec.uikit.cubrecyclerview.CubRecyclerView;
import com.braletec.uikit.cubrecyclerview.LinePagerIndicatorDecoration;
import com.braletec.uikit.marqueeview.MarqueeView;
import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.base.BaseFragment;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.main.adapter.RechargeItemAdapter;
import com.quasavel.cub.ui.main.bean.RechargeItemBean;
import com.quasavel.cub.ui.main.contract.HomeView;
import com.quasavel.cub.ui.main.presenter.HomePresenter;
import com.quasavel.cub.ui.message.bean.BannerBean;
import com.quasavel.cub.ui.message.bean.BannerInfor;
import com.quasavel.cub.ui.message.bean.SalesPromotionBean;
import com.quasavel.cub.ui.message.bean.SalesPromotionInfor;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.EmptyUtils;
import com.quasavel.cub.utils.GlideImageLoader;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.view.AnnualMembershipDialog;
import com.quasavel.cub.view.DialogStateManager;
import com.quasavel.cub.view.IDialogStateManager;
import com.quasavel.cub.view.SalesPromotionDialog;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, HomeView {
    /**
     * Built in initData in a fixed order of seven items; adapter position i is opened with
     * webLink[i], so this list and webLink must stay the same length and order.
     */
    private ArrayList<RechargeItemBean> arrayListRechargeItem;
    private MarqueeView marqueeView;
    private CubRecyclerView rvUnionMerchant;
    private Banner mBanner;
    private LinearLayout llMarqueeview;
    /**
     * Image URLs kept index-aligned with layoutBanners, so a banner click at position p reads
     * layoutBanners[p].
     */
    private List<String> images = new ArrayList<>();
    private List<BannerBean> layoutBanners = new ArrayList<>();
    /**
     * Title strings index-aligned with headlineList, so a marquee click at position p reads
     * headlineList[p].
     */
    private List<String> headlineTitles = new ArrayList<>();
    private List<BannerBean> headlineList = new ArrayList<>();
    /**
     * Taken from the GIF view in initView and stopped in onDestroyView.
     */
    private GifDrawable ivMallGifDrawable;
    private IDialogStateManager mDialogStateManager;
    /**
     * Relative paths that GoWebActivity appends to the base URL, one per recharge item; a new item
     * needs a matching entry here or the click indexes past the end.
     */
    private String[] webLink = {
            "/shop/list.html?parentIndustryId=44",
            "/shop/list.html?parentIndustryId=45",
            "/shop/list.html?parentIndustryId=46",
            "/shop/list.html?parentIndustryId=47",
            "/shop/list.html?parentIndustryId=48",
            "/shop/list.html?parentIndustryId=49",
            "/shop/list.html?parentIndustryId=50",
    };


    @Override
    protected BasePresenter createPresenter() {
        // Goes through createHomePresenter, so a subclass can override that method to supply its
        // own HomePresenter; the other methods cast presenter back to HomePresenter.
        return createHomePresenter();
    }

    protected HomePresenter createHomePresenter() {
        return new HomePresenter(getActivity(), this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mBanner = rootView.findViewById(R.id.banner);

        // The cast requires the banner's parent to be a LinearLayout. Height is 45% of screen
        // width, e.g. a 1080 px wide screen gives (int)(1080 * 0.45) = 486 px.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        linearParams.height = (int) (float) (ScreenUtils.getScreenWidth(getActivity()) * 0.45);
        mBanner.setLayoutParams(linearParams);

        TextView tvAirTicket = rootView.findViewById(R.id.tv_air_ticket);//机票
        tvAirTicket.setOnClickListener(this);

        RelativeLayout rlHotel = rootView.findViewById(R.id.rl_hotel);//酒店
        rlHotel.setOnClickListener(this);

        RelativeLayout rlTrainTicket = rootView.findViewById(R.id.rl_train_ticket);//火车票
        rlTrainTicket.setOnClickListener(this);

        RelativeLayout rlGolf = rootView.findViewById(R.id.rl_golf);//高尔夫
        rlGolf.setOnClickListener(this);

        TextView tvIntegralMall = rootView.findViewById(R.id.tv_integral_mall);//积分商城
        tvIntegralMall.setOnClickListener(this);

        marqueeView = rootView.findViewById(R.id.marqueeView);
        llMarqueeview = rootView.findViewById(R.id.ll_marqueeview);

        GifImageView ivMallGif = rootView.findViewById(R.id.iv_mall_gif);
        ivMallGif.setOnClickListener(this);
        // Assumes the layout gives this view a GifDrawable; any other drawable type makes the cast
        // throw.
        ivMallGifDrawable = (GifDrawable) ivMallGif.getDrawable();

        rvUnionMerchant = rootView.findViewById(R.id.rv_union_merchant);
        // A span count of 1 with horizontal orientation lays the items out as a single row that
        // scrolls sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        rvUnionMerchant.setLayoutManager(gridLayoutManager);
        rvUnionMerchant.addItemDecoration(new LinePagerIndicatorDecoration(getActivity(), 6));

        //开通高尔夫会员
        ImageView ivHomeGolfMembership = rootView.findViewById(R.id.iv_home_golf_membership);
        ivHomeGolfMembership.setOnClickListener(this);
        //开通年度会员
        ImageView ivHomeYearMembership = rootView.findViewById(R.id.iv_home_year_membership);
        ivHomeYearMembership.setOnClickListener(this);

    }

    @Override
    public void initData() {
        super.initData();
        // Created here and used later by onResume and showSalesPromotionInfor. The promotion
        // request below is skipped while the cubIsFirstInstall flag is true, which is also its
        // value when unset; banner and headline data are always requested.
        mDialogStateManager = new DialogStateManager();
        mDialogStateManager.init(getActivity());
        /*********************展示促销信息***********************/
        if (!SpUtils.getInstance().getBoolean("cubIsFirstInstall", true))
            ((HomePresenter) presenter).getSalesPromotionInfor();

        /*********************轮播图的设置***********************/
        ((HomePresenter) presenter).getBannerInfor();

        /*********************获取头条信息***********************/
        ((HomePresenter) presenter).getHeadlineInfor();

        // The requests above answer asynchronously, so the banner starts with the still-empty
        // images list and is refilled later by showBannerInfor through update.
        mBanner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        mBanner.setImages(images);
        mBanner.setIndicatorGravity(6);
        mBanner.start();
        /********************跳转页面点击事件***********************/
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The link is opened exactly as stored, without the base URL prefix that
                // GoWebActivity adds; an item with an empty link does nothing.
                BannerBean bannerBean = layoutBanners.get(position);
                if (bannerBean != null && EmptyUtils.isNotEmpty(bannerBean.getLink())) {
                    Intent intent = new Intent(getActivity(), CubWebViewActivity.class);
                    intent.putExtra("webUrl", bannerBean.getLink());
                    intent.putExtra("type", "HomeFragment");
                    intent.putExtra("isNeedTitle", false);
                    startActivity(intent);
                }
            }
        });

        /********************头条跳转页面点击事件***********************/
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                // Headline links, like banner links, are opened as stored; headlineList and
                // headlineTitles are rebuilt together, so the position matches the title shown.
                BannerBean bannerBean = headlineList.get(position);
                if (bannerBean != null && EmptyUtils.isNotEmpty(bannerBean.getLink())) {
                    Intent intent = new Intent(getActivity(), CubWebViewActivity.class);
                    intent.putExtra("webUrl", bannerBean.getLink());
                    intent.putExtra("type", "HomeFragment");
                    intent.putExtra("isNeedTitle", false);
                    startActivity(intent);
                }
            }
        });


        /********************首页充值项***********************/
        arrayListRechargeItem = new ArrayList<>();
        // The order of these seven items fixes which webLink entry each one opens, e.g. the first
        // item opens webLink[0].
        RechargeItemBean rechargeItemBean = new RechargeItemBean();
        rechargeItemBean.setIcon(R.drawable.home_eat_icon);
        rechargeItemBean.setIconTitle(R.string.home_eat);
        arrayListRechargeItem.add(rechargeItemBean);

        RechargeItemBean rechargeItemBean1 = new RechargeItemBean();
        rechargeItemBean1.setIcon(R.drawable.home_hotel_icon);
        rechargeItemBean1.setIconTitle(R.string.home_mall_hotel);
        arrayListRechargeItem.add(rechargeItemBean1);

        RechargeItemBean rechargeItemBean2 = new RechargeItemBean();
        rechargeItemBean2.setIcon(R.drawable.home_car_icon);
        rechargeItemBean2.setIconTitle(R.string.home_car);
        arrayListRechargeItem.add(rechargeItemBean2);

        RechargeItemBean rechargeItemBean3 = new RechargeItemBean();
        rechargeItemBean3.setIcon(R.drawable.home_travel_icon);
        rechargeItemBean3.setIconTitle(R.string.home_travel);
        arrayListRechargeItem.add(rechargeItemBean3);

        RechargeItemBean rechargeItemBean4 = new RechargeItemBean();
        rechargeItemBean4.setIcon(R.drawable.home_shopping_icon);
        rechargeItemBean4.setIconTitle(R.string.home_shopping);
        arrayListRechargeItem.add(rechargeItemBean4);

        RechargeItemBean rechargeItemBean5 = new RechargeItemBean();
        rechargeItemBean5.setIcon(R.drawable.home_entertrainment_icon);
        rechargeItemBean5.setIconTitle(R.string.home_entertrainment);
        arrayListRechargeItem.add(rechargeItemBean5);

        RechargeItemBean rechargeItemBean6 = new RechargeItemBean();
        rechargeItemBean6.setIcon(R.drawable.home_other_icon);
        rechargeItemBean6.setIconTitle(R.string.home_other);
        arrayListRechargeItem.add(rechargeItemBean6);

    }

    @Override
    public void initListener() {
        super.initListener();
        // Reads arrayListRechargeItem, so initData must already have built it.
        RechargeItemAdapter rechargeItemAdapter = new RechargeItemAdapter(arrayListRechargeItem);
        rvUnionMerchant.setAdapter(rechargeItemAdapter);

        /*****************首页充值项点击事件*********************/
        rechargeItemAdapter.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRvAdapter adapter, View view, int position) {
                // Adapter position indexes webLink directly, and the page opens without a title
                // bar.
                GoWebActivity(webLink[position], false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page-time tracking under the same name that onPause ends, so the two calls must
        // stay paired.
        MobclickAgent.onPageStart("MainFragmentScreen");
        // Needs mDialogStateManager from initData.
        mDialogStateManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainFragmentScreen");
    }

    /**
     * The tab position from the last TabRefreshEvent. It starts at 0, so promotion dialogs can
     * appear before any event arrives.
     */
    private int position;

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTabRefreshEvent(TabRefreshEvent event) {
        // Removes the sticky event, so it is handled once rather than again on the next
        // subscription.
        EventBus.getDefault().removeStickyEvent(event);
        // Position 0 refetches only the sales promotion; any other position refetches banner and
        // headline data. The stored value also gates showSalesPromotionInfor.
        position = event.getPosition();
        if (event != null) {
            if (position == 0) {
                ((HomePresenter) presenter).getSalesPromotionInfor();
            } else {
                ((HomePresenter) presenter).getBannerInfor();
                ((HomePresenter) presenter).getHeadlineInfor();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each clickable view id maps to one fixed relative path; unknown ids are ignored.
        switch (v.getId()) {
            case R.id.tv_integral_mall://积分商城
                GoWebActivity("/product/index.html", false);
                break;
            case R.id.tv_air_ticket://机票
                GoWebActivity("/flight/search.html",false);
                break;
            case R.id.rl_hotel://酒店
                GoWebActivity("/hotel/search.html", false);
                break;
            case R.id.rl_train_ticket://火车票
                GoWebActivity("/train/search.html", false);
                break;
            case R.id.rl_golf://高尔夫
                GoWebActivity("/golf/search.html", false);
                break;
            case R.id.iv_home_golf_membership://开通高尔夫会员
                GoWebActivity("/account/golf/membership/index.html", false);
                break;
            case R.id.iv_home_year_membership://开通年度会员
                GoWebActivity("/account/membership/index.html", false);
                break;
            case R.id.iv_mall_gif:
                GoWebActivity("/shop/list.html", false);
                break;

            default:
                break;
        }

    }

    private void GoWebActivity(String link, boolean isNeedTitle) {
        Intent intent = new Intent(getActivity(), CubWebViewActivity.class);
        // Picks the test or production base URL from BaseApplication.isTest and appends the
        // relative path, e.g. "/hotel/search.html" becomes that base plus "/hotel/search.html".
        intent.putExtra("webUrl", (BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl) + link);
        intent.putExtra("type", "HomeFragment");
        intent.putExtra("isNeedTitle", isNeedTitle);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the GIF animation when the view is torn down, if it is running.
        if (ivMallGifDrawable.isRunning())
            ivMallGifDrawable.stop();
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false, so this fragment does not handle the back press.
        return false;
    }


    @Override
    public void showBannerInfor(BannerInfor bannerInfor) {
        // Both lists are cleared and refilled in place, keeping them index-aligned and keeping the
        // same list objects the banner and click listener already hold.
        if (layoutBanners.size() > 0)
            layoutBanners.clear();
        if (images.size() > 0)
            images.clear();
        layoutBanners.addAll(bannerInfor.getLayoutBanners());
        for (BannerBean bannerBean : layoutBanners) {
            images.add(bannerBean.getImage());
        }
        // Reloads the carousel with the new image list; an empty response leaves the banner with
        // no images.
        mBanner.update(images);
    }

    @Override
    public void showHeadlineInfor(BannerInfor headline) {
        if (headlineList.size() > 0)
            headlineList.clear();
        if (headlineTitles.size() > 0)
            headlineTitles.clear();

        headlineList.addAll(headline.getLayoutBanners());

        // An empty headline response hides the whole marquee container instead of scrolling an
        // empty list.
        if (headlineList.size() == 0) {
            llMarqueeview.setVisibility(View.GONE);
        } else {
            llMarqueeview.setVisibility(View.VISIBLE);
            for (BannerBean bannerBean : headlineList) {
                headlineTitles.add(bannerBean.getTitle());
            }
            marqueeView.startWithList(headlineTitles);
        }
    }

    @Override
    protected void onLoginSuccess() {

    }

    @Override
    public void showSalesPromotionInfor(SalesPromotionInfor salesPromotionInfor) {
        // Nothing is shown unless the message list is non-empty and the last tab event was
        // position 0. With several messages the dialog manager handles them. With exactly one,
        // showType 1 shows the annual dialog and showType 2 shows the sales dialog; other types
        // show nothing.
        if (EmptyUtils.isNotEmpty(salesPromotionInfor.getMsgList()) && position == 0) {
            if (salesPromotionInfor.getMsgList().size() > 1) {
                mDialogStateManager.start();
            } else {
                List<SalesPromotionBean> msgList = salesPromotionInfor.getMsgList();
                if (msgList.get(0).getShowType() == 1) {
                    boolean isToday = false;
                    // The annual dialog is shown when no AnnualDialogTime is stored, or when the
                    // stored time is not today according to CommonUtils.IsToday.
                    String annualDialogTime = SpUtils.getInstance().getString("AnnualDialogTime");
                    if (EmptyUtils.isNotEmpty(annualDialogTime)) {
                        try {
                            isToday = CommonUtils.IsToday(annualDialogTime);
                        } catch (ParseException e) {
                            // A parse failure leaves isToday false, so the annual dialog is still
                            // shown.
                            e.printStackTrace();
                        }
                        if (!isToday) {
                            AnnualMembershipDialog.getInstance(getActivity()).show();
                        }
                    } else {
                        AnnualMembershipDialog.getInstance(getActivity()).show();
                    }
                } else if (salesPromotionInfor.getMsgList().get(0).getShowType() == 2) {
                    // The flag defaults to true, so the sales dialog is shown unless
                    // isShowSalesPromotionDialog has been stored as false.
                    if (SpUtils.getInstance().getBoolean("isShowSalesPromotionDialog", true)) {
                        SalesPromotionDialog.getInstance(getActivity()).show();
                    }

                }
            }
        }
    }

}
