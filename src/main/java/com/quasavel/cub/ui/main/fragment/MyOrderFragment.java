/*
 * Shows the user's orders as a tab strip over a ViewPager, with one OrderListFragment page for
 * each order state of the currently chosen order category. The categories come from
 * DataServer.getOrderCategaryList(), and the first one is the default. Tapping the title-bar text
 * opens a popup for picking another category. Picking one refills the state list, rebuilds the
 * page fragments and rebinds the pager and tabs. Selecting a tab posts a sticky
 * TabRefreshOrderEvent so the list pages reload. Login success, first load, onErrorCode and
 * showError all go back to the first category through initFragmentTabData.
 */
package com.quasavel.cub.ui.main.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braletec.dialogui.bean.OrderState;
import com.braletec.dialogui.bean.PopuBean;
import com.braletec.dialogui.listener.TdataListener;
import com.braletec.dialogui.widget.PopuWindowView;
import com.quasavel.cub.R;
import com.quasavel.cub.base.BaseFragment;
import com.quasavel.cub.base.DataServer;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.main.adapter.OrderPagerAdapter;
import com.quasavel.cub.ui.main.bean.OrderInfo;
import com.quasavel.cub.ui.main.contract.OrderView;
import com.quasavel.cub.ui.main.contract.TabRefreshOrderEvent;
import com.quasavel.cub.ui.main.presenter.OrderPresenter;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 主要功能:订单
 */
public class MyOrderFragment extends BaseFragment implements View.OnClickListener, OrderView<OrderInfo> {

    private TabLayout trackTabLayout;
    private ViewPager vpContent;
    private RelativeLayout rvTitle;
    private TextView tvRight;
    private PopuWindowView popuWindowView;
    private OrderPagerAdapter mOrderPagerAdapter;

    /**
     * This is the same list instance handed to OrderPagerAdapter, so it is only cleared and
     * refilled in place and never reassigned; the adapter's tabs follow it.
     */
    private List<OrderState> orderStateList = new ArrayList<>();
    private List<PopuBean> orderCategoryList = new ArrayList<>();
    /**
     * Also shared by reference with the adapter; it holds one page fragment per entry of
     * orderStateList, in the same order.
     */
    private List<OrderListFragment> mOrderListFragments = new ArrayList<>();
    /**
     * Title of the selected category; onClick compares it with each PopuBean title to decide which
     * popup row is flagged as selected.
     */
    private String title = "全部";
    /**
     * The selected category's sid, copied into the arguments of every page fragment built by
     * initChannelFragments.
     */
    private String orderTypeCode;

    @Override
    protected BasePresenter createPresenter() {
        return createOrderPresenter();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void onLoginSuccess() {
        initFragmentTabData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myorder;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        trackTabLayout = view.findViewById(R.id.tab_order);
        vpContent = view.findViewById(R.id.vp_content);
        rvTitle = view.findViewById(R.id.rv_title);
        tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);
        //实例化
        popuWindowView = new PopuWindowView(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT);
        popuWindowView.setMaxLines(9);
        //创建Pager适配器
        mOrderPagerAdapter = new OrderPagerAdapter(mOrderListFragments, orderStateList, getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public void initListener() {
        super.initListener();
        //点击选择
        popuWindowView.initTdataListener(new TdataListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position) {
                // The chosen row supplies the type code, the text shown in the title bar and the
                // remembered title, which is used for highlighting the next time the popup opens.
                final PopuBean bean = (PopuBean) adapterView.getAdapter().getItem(position);
                orderTypeCode = bean.getSid();
                tvRight.setText(bean.getTitle());
                title = bean.getTitle();
                orderStateList.clear();
                orderStateList.addAll(bean.getOrderStateList());
                // This must run after orderTypeCode and orderStateList are updated, because each
                // new fragment copies both into its arguments.
                initChannelFragments();
                //适配器更新
                mOrderPagerAdapter.notifyDataSetChanged();
                // Setting the adapter again and then calling setupWithViewPager makes the pager
                // and the tab strip rebuild from the refilled lists.
                vpContent.setAdapter(mOrderPagerAdapter);
                //viewpager关联tablayout
                trackTabLayout.setupWithViewPager(vpContent);
                trackTabLayout.setSelected(true);
            }
        });

        trackTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The sticky event carries the tab index. OrderListFragment subscribers reload
                // page 1 whatever the index is.
                TabRefreshOrderEvent event = new TabRefreshOrderEvent();
                event.setPosition(tab.getPosition());
                EventBus.getDefault().postSticky(event);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void loadFirstData() {
        super.loadFirstData();
        initFragmentTabData();
    }

    protected OrderPresenter createOrderPresenter() {
        return new OrderPresenter(getActivity(), this);
    }

    /**
     * 友盟页面统计（单页面）
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyOrderFragmentScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyOrderFragmentScreen");
    }

    /**
     * Any error code resets the screen to the default category.
     */
    @Override
    public void onErrorCode(int code) {
        initFragmentTabData();
    }

    @Override
    public void showSuccess(String msg) {

    }

    public void showDataInfor(OrderInfo bean) {

    }

    @Override
    public void showError(String errorMsg) {
        super.showError(errorMsg);
        initFragmentTabData();
    }

    /**
     * Order matters here. initChannelData fills the lists and sets orderTypeCode before
     * initChannelFragments reads them, and the popup gets the fresh category list before the pager
     * is rebound.
     */
    private void initFragmentTabData() {
        //初始化fragmnt tab
        initChannelData();
        //初始化fragmnt
        initChannelFragments();
        tvRight.setText("全部");
        title = "全部";
        popuWindowView.initPupoData(orderCategoryList);
        //适配器更新
        mOrderPagerAdapter.notifyDataSetChanged();
        vpContent.setAdapter(mOrderPagerAdapter);
        //viewpager关联tablayout
        trackTabLayout.setupWithViewPager(vpContent);
        trackTabLayout.setSelected(true);
    }

    //初始化fragment数据
    private void initChannelData() {
        // get(0) below needs at least one category; an empty list would throw
        // IndexOutOfBoundsException.
        final List<PopuBean> orderCategaryList = DataServer.getOrderCategaryList();
        if (!orderCategoryList.isEmpty())
            orderCategoryList.clear();
        orderCategoryList.addAll(orderCategaryList);
        orderTypeCode = orderCategoryList.get(0).getSid();
        if (!orderStateList.isEmpty())
            orderStateList.clear();
        orderStateList.addAll(orderCategoryList.get(0).getOrderStateList());
    }

    //初始化fragment
    private void initChannelFragments() {
        // Rebuilds the pages from scratch. For example, a category with three states yields three
        // fragments and therefore three tabs, each tagged with its own orderStateCode and the
        // shared orderTypeCode.
        if (!mOrderListFragments.isEmpty()) {
            mOrderListFragments.clear();
        }
        for (OrderState orderState : orderStateList) {
            OrderListFragment mOrderListFragment = new OrderListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("orderStateCode", orderState.getOrderStateCode());
            bundle.putString("orderTypeCode", orderTypeCode);
            mOrderListFragment.setArguments(bundle);
            mOrderListFragments.add(mOrderListFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Before the popup is shown, only categories whose title equals the current title are
        // flagged as selected. The popup is anchored to the title bar.
        switch (v.getId()) {
            case R.id.tv_right:
                //获得“选中的”标题和“未选中的”标题
                if (popuWindowView != null) {
                    for (PopuBean child : orderCategoryList) {
                        if (title.equals(child.getTitle())) {
                            child.setSelect(true);
                        } else
                            child.setSelect(false);
                    }
                    popuWindowView.initPupoData(orderCategoryList);
                    popuWindowView.showing(rvTitle);
                }
                break;
        }
    }
}
