/*
 * Binds the fields and actions common to every order row: number, creation date, price, coloured
 * status label, an unpaid countdown and four action buttons, all routed to the shared
 * OrderListener. Subclasses call super.convert first, then fill their own fields and choose which
 * buttons are visible. viewType and layout return 0 here, and each subclass shown overrides both.
 */
package com.quasavel.cub.ui.main.adapter.provider;

import android.view.View;

import com.braletec.uikit.CountDownTimeTextView;
import com.braletec.uikit.adapter.BaseItemProvider;
import com.braletec.uikit.adapter.base.BaseViewHolder;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.bean.OrderResume;
import com.quasavel.cub.ui.main.contract.OrderListener;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.DateUtils;
import com.quasavel.cub.utils.EmptyUtils;

/**
 *  基础订单item
 */
public class BaseOrderProvider extends BaseItemProvider<OrderResume, BaseViewHolder> {
    public OrderListener orderListener;

    public BaseOrderProvider(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return 0;
    }

    @Override
    public void convert(BaseViewHolder helper, final OrderResume item, int position) {
        helper.setText(R.id.tv_order_number, "订单号：" + item.getOrderNumber());
        helper.setText(R.id.tv_createTime, "下单日期：" + DateUtils.timeYMdHms(item.getCreateTime()));
        helper.setText(R.id.tv_price, "¥" + CommonUtils.formatDouble(item.getTotal()));
        helper.setText(R.id.tv_order_state, item.getOrderStatusLabel());
        // The status string picks a colour resource through CommonUtils, resolved against the
        // row's context.
        helper.setTextColor(R.id.tv_order_state, mContext.getResources().getColor(CommonUtils.getOrderStateColor(item.getOrderStatus())));

        //待付款倒计时
        CountDownTimeTextView remainTimeView = helper.getView(R.id.tv_remain_time);
        // Only unpaid orders count down; the else branch hides the timer again because a recycled
        // row may still show it from an earlier unpaid order.
        if ("UN_PAY".equals(item.getOrderStatus())) {
            remainTimeView.setVisibility(View.VISIBLE);
            //需要倒计时的时间
            long currentTimeMillis = System.currentTimeMillis();
            // getTimeout() is read as an absolute time in milliseconds, so the remaining time is
            // timeout minus now: a timeout of 1,000,600,000 with now at 1,000,000,000 gives
            // 600,000 ms, ten minutes. When it runs out the list is asked to refresh so the
            // order's new status is loaded.
            remainTimeView.setTime(item.getTimeout() - currentTimeMillis, new CountDownTimeTextView.OnFinishListener() {
                @Override
                public void onFinish() {
                    //倒计时结束，重新刷新页面
                    orderListener.orderRefresh();
                }
            });
            remainTimeView.start();
        } else {
            remainTimeView.setVisibility(View.GONE);
        }

        // Listeners are set on every bind so that a recycled view acts on the item now shown.
        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderListener.deleteOrder(item.getId());
            }
        });
        helper.getView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderListener.cancelOrder(item.getId());
            }
        });
        helper.getView(R.id.tv_reservation_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shop orders with extra info rebook by shop id instead of order id; shop orders
                // without it fall through to the order-id target below.
                if ("SHOP".equals(item.getOrderType()) || "SHOP_COUPONS".equals(item.getOrderType())) {
                    if (item.getExtendInfo() != null) {
                        orderListener.goOrderDetail(CommonUtils.reservationOfOrderType(item.getOrderType()) + item.getExtendInfo().getShopId(), false);
                        return;
                    }
                }
                orderListener.goOrderDetail(CommonUtils.reservationOfOrderType(item.getOrderType()) + item.getId(), false);
            }
        });
        helper.getView(R.id.tv_go_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment builds its target from the type's payment prefix plus the order id and
                // passes true, while rebooking passes false.
                orderListener.goOrderDetail(CommonUtils.paymentOfOrderType(item.getOrderType()) + item.getId(), true);
            }
        });
    }

    @Override
    public void onClick(BaseViewHolder helper, OrderResume item, int position) {
        // Tapping the row opens the detail URL only when extra info carries a non-empty link;
        // otherwise the tap does nothing.
        if (item.getExtendInfo() != null && EmptyUtils.isNotEmpty(item.getExtendInfo().getOrderDetailLinkUrl())) {
            orderListener.goOrderDetail(item.getExtendInfo().getOrderDetailLinkUrl(), true);
        }
    }
}
