/*
 * Draws flight order rows on top of the base provider's shared fields: a one-way route title,
 * airline logo and name with flight number, departure time, two refund notices and a button set
 * chosen by status. Each text falls back to an empty value when the order has no extra info, so a
 * recycled row is not left showing another order's details.
 */
package com.quasavel.cub.ui.main.adapter.provider;

import com.braletec.uikit.adapter.base.BaseViewHolder;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.adapter.OrderListAdapter;
import com.quasavel.cub.ui.main.bean.OrderResume;
import com.quasavel.cub.ui.main.contract.OrderListener;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.DateUtils;

/**
 *  机票item布局
 *
 */
public class FlightProvider extends BaseOrderProvider {
    public FlightProvider(OrderListener orderListener) {
        super(orderListener);
    }

    @Override
    public int viewType() {
        // Also the fallback type getItemType returns for unknown order types, so such rows use
        // this layout too.
        return OrderListAdapter.TYPE_FLIGHT;
    }

    @Override
    public int layout() {
        return R.layout.item_flight_details;
    }

    //view 更新
    @Override
    public void convert(BaseViewHolder helper, OrderResume item, int position) {
        super.convert(helper, item, position);
        // The route always carries the one-way tag; a Beijing to Shanghai order reads "[单程]
        // Beijing - Shanghai".
        helper.setText(R.id.tv_airline, item.getExtendInfo() != null ?
                ("[单程] " + item.getExtendInfo().getFlightDepartCity() + " - " + item.getExtendInfo().getFlightArrivalCity()) : "");
        // An empty airline code is passed when extra info is missing; which icon that yields is
        // decided by CommonUtils.getAirLineIcon.
        helper.setImageResource(R.id.iv_airline_company, CommonUtils.getAirLineIcon(item.getExtendInfo() != null ? item.getExtendInfo().getAirline() : ""));
        // Airline name and flight number are joined with no separator.
        helper.setText(R.id.tv_airline_company, item.getExtendInfo() != null ? (item.getExtendInfo().getAirlineName() + item.getExtendInfo().getFlightNo()) : "");
        // Departure time is shown to the minute via timeYMdHm, while the base row's creation date
        // uses the seconds format.
        helper.setText(R.id.tv_flight_time, item.getExtendInfo() != null ? ("出发日期：" + DateUtils.timeYMdHm(item.getExtendInfo().getFlightDepartTime())) : "");

        //是否已成功退款标签显示
        if (item.isHaveRefund()) {
            helper.setVisible(R.id.tv_label_refund, true);
            helper.setText(R.id.tv_label_refund, "*您有部分机票已成功退款");
        } else {
            // Hidden explicitly so a recycled row does not keep the notice of a previous order.
            helper.setVisible(R.id.tv_label_refund, false);
        }
        //是否正在申请退款标签显示
        if (item.isHaveRefunding()) {
            helper.setVisible(R.id.tv_label_refunding, true);
            helper.setText(R.id.tv_label_refunding, "*您有部分机票正在申请退款");
        } else {
            helper.setVisible(R.id.tv_label_refunding, false);
        }

        // CANCEL, COMPLETE and REFUND_AGREE allow delete and rebooking. DELIVERY_TICKET allows
        // rebooking only. UN_PAY allows cancel and pay. UN_DELIVERY_TICKET and any other status
        // show no buttons.
        if ("CANCEL".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_go_pay, false);
        } else if ("UN_PAY".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, true);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, true);
        } else if ("DELIVERY_TICKET".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_go_pay, false);
        } else if ("COMPLETE".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_go_pay, false);
        } else if ("UN_DELIVERY_TICKET".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        } else if ("REFUND_AGREE".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_go_pay, false);
        } else {
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }
    }
}
