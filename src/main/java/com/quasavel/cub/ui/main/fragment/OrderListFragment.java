/*
 * Lists the orders for one order state and type code, both read from the fragment arguments, in a
 * RecyclerView with pull-to-refresh and load-more. It requests pages of 10 through OrderPresenter.
 * Each load first checks the stored "authorization" value; if it is empty, the login overlay is
 * shown and no request is made. Results return through the OrderView callbacks: showDataInfor
 * replaces or appends rows, showError rolls back the page counter, and onErrorCode with the exit
 * code clears the token and cookies. Sticky EventBus events and the adapter's OrderListener
 * callbacks trigger reloads, confirmation dialogs and web pages.
 */
package com.quasavel.cub.ui.main.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braletec.dialogui.DialogUIUtils;
import com.braletec.dialogui.listener.DialogUIListener;
import com.braletec.uikit.bottombar.TabRefreshEvent;
import com.braletec.uikit.cubrecyclerview.CubRecyclerView;
import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.base.BaseFragment;
import com.quasavel.cub.base.cookie.CookieManger;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.login.LoginActivity;
import com.quasavel.cub.ui.main.adapter.OrderListAdapter;
import com.quasavel.cub.ui.main.bean.OrderInfo;
import com.quasavel.cub.ui.main.bean.OrderResume;
import com.quasavel.cub.ui.main.contract.OrderListener;
import com.quasavel.cub.ui.main.contract.OrderView;
import com.quasavel.cub.ui.main.contract.TabRefreshOrderEvent;
import com.quasavel.cub.ui.main.presenter.OrderPresenter;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.utils.EmptyUtils;
import com.quasavel.cub.utils.SpUtils;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：我的订单
 */
public class OrderListFragment extends BaseFragment implements OrderListener, OrderView<OrderInfo> {

    private SmartRefreshLayout refreshLayout;
    private OrderListAdapter orderListAdapter;

    /**
     * One-based number of the last page requested. Load-more increments it before the request, and
     * it is decremented again when that request returns no rows or fails. Reload paths write 1
     * into it inside the call argument.
     */
    private int page = 1;
    /**
     * Shared with OrderListAdapter and changed in place, so every change is followed by
     * notifyDataSetChanged.
     */
    private List<OrderResume> orderResumeList = new ArrayList<>();
    private String orderStateCode;
    private String orderTypeCode;
    /**
     * Overlay with a login button, shown in place of the list when there is no authorization
     * token.
     */
    private RelativeLayout pageLogin;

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
        // With no token, rows left from an earlier session are cleared so they don't stay visible
        // under the login overlay.
        String authorization = SpUtils.getInstance().getString("authorization");
        if (EmptyUtils.isEmpty(authorization)) {
            if (EmptyUtils.isNotEmpty(orderResumeList)) {
                orderResumeList.clear();
                orderListAdapter.notifyDataSetChanged();
            }
            pageLogin.setVisibility(View.VISIBLE);
        } else {
            pageLogin.setVisibility(View.GONE);
            ((OrderPresenter) presenter).getOrderList(orderStateCode, orderTypeCode, page = 1, 10);
        }
    }

    protected OrderPresenter createOrderPresenter() {
        return new OrderPresenter(getActivity(), this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        pageLogin = view.findViewById(R.id.page_login);
        TextView tvLogin = view.findViewById(R.id.tv_login);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        CubRecyclerView rvOrderList = view.findViewById(R.id.rv_order_list);
        // The adapter receives this fragment as its OrderListener, so row actions land in
        // deleteOrder, cancelOrder, goOrderDetail and the other callbacks below.
        orderListAdapter = new OrderListAdapter(this, orderResumeList);
        rvOrderList.setAdapter(orderListAdapter);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        refreshLayout.setEnableLoadMore(true);
    }

    @Override
    protected void initStateView() {
        // The empty layout appears when page 1 returns no rows, and the retry layout appears after
        // showError.
        stateView.setEmptyResource(R.layout.page_empty_myorder);
        stateView.setRetryResource(R.layout.page_error);
    }

    @Override
    public void initData() {
        super.initData();
        // Both codes must be present in the arguments; a fragment created without a Bundle would
        // throw NullPointerException here.
        orderStateCode = getArguments().getString("orderStateCode");
        orderTypeCode = getArguments().getString("orderTypeCode");
    }

    @Override
    public void loadData() {
        super.loadData();
        String authorization = SpUtils.getInstance().getString("authorization");
        if (EmptyUtils.isEmpty(authorization)) {
            pageLogin.setVisibility(View.VISIBLE);
        } else {
            pageLogin.setVisibility(View.GONE);
            // Only this first load shows the loading state; the other reload paths request
            // quietly.
            showLoading();
            ((OrderPresenter) presenter).getOrderList(orderStateCode, orderTypeCode, page = 1, 10);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTabRefreshEvent(TabRefreshEvent event) {
        // Removing the sticky copy stops it from being replayed to subscribers that register
        // later. Only an event with position 1 causes a reload.
        EventBus.getDefault().removeStickyEvent(event);
        if (event != null) {
            if (event.getPosition() == 1) {
                String authorization = SpUtils.getInstance().getString("authorization");
                if (EmptyUtils.isEmpty(authorization)) {
                    pageLogin.setVisibility(View.VISIBLE);
                } else {
                    pageLogin.setVisibility(View.GONE);
                    ((OrderPresenter) presenter).getOrderList(orderStateCode, orderTypeCode, page = 1, 10);
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshCompletedEvent(TabRefreshOrderEvent event) {
        // The event comes from tab selection in MyOrderFragment. Its position is not checked, so
        // any tab change reloads page 1 here.
        EventBus.getDefault().removeStickyEvent(event);
        if (event != null) {
            String authorization = SpUtils.getInstance().getString("authorization");
            if (EmptyUtils.isEmpty(authorization)) {
                pageLogin.setVisibility(View.VISIBLE);
            } else {
                pageLogin.setVisibility(View.GONE);
                ((OrderPresenter) presenter).getOrderList(orderStateCode, orderTypeCode, page = 1, 10);
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // For example, with page at 2 this requests page 3. If page 3 comes back empty or
                // fails, page returns to 2, so the next load-more asks for 3 again.
                page++;
                ((OrderPresenter) presenter).getOrderList(orderStateCode, orderTypeCode, page, 10);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                ((OrderPresenter) presenter).getOrderList(orderStateCode, orderTypeCode, page, 10);
            }
        });
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                ((OrderPresenter) presenter).getOrderList(orderStateCode, orderTypeCode, page = 1, 10);
            }
        });
    }

    public void showDataInfor(OrderInfo bean) {
        stateView.setVisibility(View.GONE);
        // Both animations are finished because this callback can't tell whether a refresh or a
        // load-more produced it.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (bean != null && EmptyUtils.isNotEmpty(bean.getDataList())) {
            // Page 1 replaces the current rows and later pages append to them.
            if (page == 1 && EmptyUtils.isNotEmpty(orderResumeList))
                orderResumeList.clear();
            orderResumeList.addAll(bean.getDataList());
            orderListAdapter.notifyDataSetChanged();
        } else {
            // An empty later page means the end of the data. The page is rolled back and "no more
            // data" is shown, then the flag is reset right away so load-more stays enabled. An
            // empty first page shows the empty layout instead.
            if (page > 1) {
                page--;
                refreshLayout.finishLoadMoreWithNoMoreData();
                refreshLayout.setNoMoreData(false);
            } else
                stateView.showEmpty();
        }
    }

    //删除订单
    @Override
    public void deleteOrder(final long orderId) {
        // Only the confirm button triggers the delete request; the other button just closes the
        // dialog.
        DialogUIUtils.showAlert(activity, "提示", "订单删除将不再恢复", "",
                "", "取消", "确定", false, true, true, new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        ((OrderPresenter) presenter).deleteOrder(orderId);
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
    }

    @Override
    public void cancelOrder(final long orderId) {
        // The action string "cancel" separates this from a grab cancellation, which sends
        // "cancelGrab".
        DialogUIUtils.showAlert(activity, "提示", "订单取消后不可恢复，请谨慎操作", "",
                "", "关闭", "确定", false, true, true, new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        ((OrderPresenter) presenter).cancelOrder("cancel", orderId);
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
    }

    //取消抢票
    @Override
    public void cancelGrabOrder(final long orderId) {
        DialogUIUtils.showAlert(activity, "提示", "确认取消抢票吗？", "",
                "", "取消", "确认", false, true, true, new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        ((OrderPresenter) presenter).cancelOrder("cancelGrab", orderId);
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
    }

    @Override
    public void showSuccess(String message) {
        // The messages "cancel" and "cancelGrab" get a notice dialog whose confirm button reloads
        // page 1. Any other message reloads page 1 at once.
        pageLogin.setVisibility(View.GONE);
        String show = "";
        if ("cancel".equals(message)) {
            show = "取消订单成功";
        } else if ("cancelGrab".equals(message)) {
            show = "抢票单已取消";
        }
        if (EmptyUtils.isNotEmpty(show)) {
            DialogUIUtils.showAlert(activity, "提示", show, "",
                    "", "", "确定", false, true, true, new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            ((OrderPresenter) presenter).getOrderList(orderStateCode, orderTypeCode, page = 1, 10);
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).show();
        } else {
            ((OrderPresenter) presenter).getOrderList(orderStateCode, orderTypeCode, page = 1, 10);
        }
    }

    @Override
    public void showError(String errorMsg) {
        // A failed first page only ends the refresh. A failed later page ends load-more and rolls
        // the page back. Either way the retry layout is shown.
        if (page <= 1)
            refreshLayout.finishRefresh();
        else {
            refreshLayout.finishLoadMore();
            page--;
        }
        stateView.showRetry();
    }

    @Override
    public void onErrorCode(int code) {
        // For the exit code, the rows are cleared, the page is reset and the login overlay is
        // shown. The token is blanked so every later authorization check sees it as empty, and the
        // cookies are removed. Other codes are ignored.
        if (code == BaseHttpContent.exitcode) {
            if (EmptyUtils.isNotEmpty(orderResumeList)) {
                orderResumeList.clear();
                orderListAdapter.notifyDataSetChanged();
            }
            page = 1;
            pageLogin.setVisibility(View.VISIBLE);
            SpUtils.getInstance().putString("authorization", "");
            CookieManger.getInstance(getActivity()).removeAll();
        }
    }

    @Override
    public void goOrderDetail(String url, boolean isNeedTitle) {
        Intent intent = new Intent(getActivity(), CubWebViewActivity.class);
        // The relative url is appended to the test or production base URL, chosen by
        // BaseApplication.isTest.
        intent.putExtra("webUrl", (BaseApplication.isTest?BaseHttpContent.baseUrlTest:BaseHttpContent.baseUrl) + url);
        intent.putExtra("type", "OrderListFragment");
        intent.putExtra("isNeedTitle", isNeedTitle);
        startActivity(intent);
    }

    @Override
    public void orderRefresh() {
        // If no presenter exists yet, one is created here so the reload can go ahead.
        if (presenter == null)
            presenter = new OrderPresenter(getActivity(), this);
        ((OrderPresenter) presenter).getOrderList(orderStateCode, orderTypeCode, page = 1, 10);
    }

    //退款申请
    @Override
    public void refundSubmit(final long orderId) {

        // Confirming opens the refund submission page without a title bar, passing the order id as
        // the oId query parameter.
        DialogUIUtils.showAlert(activity, "确认操作", "可能会扣除一定违约金，确认退订？", "",
                "", "取消", "确定", false, true, true, new DialogUIListener() {

                    @Override
                    public void onPositive() {
                        Intent intent = new Intent(getActivity(), CubWebViewActivity.class);
                        intent.putExtra("webUrl", (BaseApplication.isTest?BaseHttpContent.baseUrlTest:BaseHttpContent.baseUrl) + "/account/golf/refund/submit.html?oId=" + orderId);
                        intent.putExtra("type", "OrderListFragment");
                        intent.putExtra("isNeedTitle", false);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();

    }
}
