/*
 * Shows a mixed list of order summaries in which each row's layout and binding come from a
 * provider chosen by the row's type. getItemType maps the server's order-type string to one of the
 * integer constants declared here, and registerItemProvider builds one provider per constant, all
 * sharing the single OrderListener passed in. The listener is stored before finishInitialize() so
 * that providers built from it do not receive null.
 */
package com.quasavel.cub.ui.main.adapter;

import androidx.annotation.Nullable;

import com.braletec.uikit.adapter.MultipleItemRvAdapter;
import com.braletec.uikit.adapter.base.BaseViewHolder;
import com.quasavel.cub.ui.main.adapter.provider.CollectionProvider;
import com.quasavel.cub.ui.main.adapter.provider.FlightProvider;
import com.quasavel.cub.ui.main.adapter.provider.GolfProvider;
import com.quasavel.cub.ui.main.adapter.provider.HotelProvider;
import com.quasavel.cub.ui.main.adapter.provider.IntegralProvider;
import com.quasavel.cub.ui.main.adapter.provider.MerchantProvider;
import com.quasavel.cub.ui.main.adapter.provider.RechargeProvider;
import com.quasavel.cub.ui.main.adapter.provider.TrainProvider;
import com.quasavel.cub.ui.main.bean.OrderResume;
import com.quasavel.cub.ui.main.contract.OrderListener;

import java.util.List;

/**
 *  订单列表适配器
 */
public class OrderListAdapter extends MultipleItemRvAdapter<OrderResume, BaseViewHolder> {
    //机票
    public static final int TYPE_FLIGHT= 0;
    //酒店
    public static final int TYPE_HOTEL  = 1;
    //火车票
    public static final int TYPE_TRAIN    = 2;
    //高尔夫
    public static final int TYPE_GOLF = 3;
    //商城
    public static final int TYPE_SHOP = 4;
    //收款
    public static final int TYPE_PAYEE = 5;
    //积分
    public static final int TYPE_POINT_PRODUCT = 6;
    //充值，加油
    public static final int TYPE_RECHARGE_PHONE = 7;

    /**
     * Shared by every provider registered below; row buttons and countdowns report back through
     * it.
     */
    private OrderListener orderListener;

    public OrderListAdapter(OrderListener orderListener, @Nullable List<OrderResume> data) {
        super(data);
        this.orderListener = orderListener;
        finishInitialize();
    }

    @Override
    protected int getItemType(OrderResume entity) {
        // Several server strings collapse onto one type: SHOP and SHOP_COUPONS both give TYPE_SHOP
        // (4), the three TRAIN variants give TYPE_TRAIN (2), and RECHARGE_PHONE and RECHARGE_OIL
        // both give TYPE_RECHARGE_PHONE (7).
        String orderType = entity.getOrderType();
        switch (orderType) {
            case "FLIGHT":
                return TYPE_FLIGHT;
            case "HOTEL":
                return TYPE_HOTEL;
            case "SHOP":
            case "SHOP_COUPONS":
                return TYPE_SHOP;
            case "TRAIN":
            case "TRAIN_CHANGE":
            case "TRAIN_GRAB":
                return TYPE_TRAIN;
            case "PAYEE":
                return TYPE_PAYEE;
            case "POINT_PRODUCT":
                return TYPE_POINT_PRODUCT;
            case "GOLF":
                return TYPE_GOLF;
            case "RECHARGE_PHONE":
            case "RECHARGE_OIL":
                return TYPE_RECHARGE_PHONE;
            // Any unrecognised string is drawn as a flight row, type 0.
            default:
                return TYPE_FLIGHT;
        }
    }

    @Override
    public void registerItemProvider() {
        // Eight providers are registered, one per type constant; each reports its own viewType,
        // which has to match a value getItemType can produce for its rows to be bound by it.
        providerDelegate.registerProvider(new FlightProvider(orderListener));
        providerDelegate.registerProvider(new HotelProvider(orderListener));
        providerDelegate.registerProvider(new TrainProvider(orderListener));
        providerDelegate.registerProvider(new GolfProvider(orderListener));
        providerDelegate.registerProvider(new MerchantProvider(orderListener));
        providerDelegate.registerProvider(new CollectionProvider(orderListener));
        providerDelegate.registerProvider(new IntegralProvider(orderListener));
        providerDelegate.registerProvider(new RechargeProvider(orderListener));
    }
}
