/*
 * Binds a train-ticket order into the item_train_details row under TYPE_TRAIN. After the shared
 * base binding, convert builds the route title and travel times from the extend info, shows refund
 * and change notices from flags on the resume, and tags change and grab orders with a coloured
 * label. The cancel-grab button's visibility is first set from the status label and may then be
 * overridden in the UN_PAY branch. The order status decides five action buttons, and the
 * cancel-grab button reports the order id to the OrderListener held by the base class.
 */
package com.quasavel.cub.ui.main.adapter.provider;

import android.view.View;

import com.braletec.uikit.adapter.base.BaseViewHolder;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.adapter.OrderListAdapter;
import com.quasavel.cub.ui.main.bean.OrderResume;
import com.quasavel.cub.ui.main.contract.OrderListener;
import com.quasavel.cub.utils.DateUtils;

public class TrainProvider extends  BaseOrderProvider {

    public TrainProvider(OrderListener orderListener) {
        super(orderListener);
    }

    @Override
    public int viewType() {
        return OrderListAdapter.TYPE_TRAIN;
    }

    @Override
    public int layout() {
        return R.layout.item_train_details;
    }

    @Override
    public void convert(BaseViewHolder helper, OrderResume resume, int position) {
        super.convert(helper, resume, position);
        // The title is the departure station, " - ", the arrival station and the train number in
        // parentheses: stations "A" and "B" with number "G1" give "A - B(G1)".
        helper.setText(R.id.tv_title, resume.getExtendInfo()!=null? resume.getExtendInfo().getTrainDepartStation()+" - "+resume.getExtendInfo().getTrainArrivalStation() +"(" + resume.getExtendInfo().getTrainNo()+ ")": "");
        // Each notice view is hidden again when its flag is false, so it never keeps a notice
        // shown by a previous call.
        if(resume.isHaveRefund()){
            helper.setVisible(R.id.tv_label_refund, true);
            helper.setText(R.id.tv_label_refund,"*您的订单有退票");
        }else {
            helper.setVisible(R.id.tv_label_refund, false);
        }

        if(resume.isHaveChange()){
            helper.setVisible(R.id.tv_label_change, true);
            helper.setText(R.id.tv_label_change,"*您的订单有改签");
        }else {
            helper.setVisible(R.id.tv_label_change, false);
        }

        // TRAIN_CHANGE and TRAIN_GRAB each set the text, background shape and text colour
        // together; any other order type hides the tag.
        if ("TRAIN_CHANGE".equals(resume.getOrderType())){
            helper.setVisible(R.id.tv_title_state, true);
            helper.setText(R.id.tv_title_state,"改签单");
            helper.setBackgroundRes(R.id.tv_title_state, R.drawable.shape_8corners_ff9400);
            helper.setTextColor(R.id.tv_title_state, mContext.getResources().getColor(R.color.color_ff9400));
        }else if("TRAIN_GRAB".equals(resume.getOrderType())){
            helper.setVisible(R.id.tv_title_state, true);
            helper.setText(R.id.tv_title_state,"抢票单");
            helper.setBackgroundRes(R.id.tv_title_state, R.drawable.shape_8corners_fa504a);
            helper.setTextColor(R.id.tv_title_state, mContext.getResources().getColor(R.color.color_fa504a));
        }else{
            helper.setVisible(R.id.tv_title_state, false);
        }

        // The departure and arrival times are each formatted by DateUtils.timeMdHm and joined by a
        // fixed separator.
        helper.setText(R.id.tv_train_time, resume.getExtendInfo()!=null?DateUtils.timeMdHm(resume.getExtendInfo().getTrainDepartTime())+" 至 "+DateUtils.timeMdHm(resume.getExtendInfo().getTrainArrivalTime()) : "");

        // This label check only sets the default for tv_cancel_grab: the UN_PAY branch below
        // replaces it, and every other status keeps it.
        if("抢票中".equals(resume.getOrderStatusLabel()) || "待开售".equals(resume.getOrderStatusLabel())){
            helper.setVisible(R.id.tv_cancel_grab, true);
        }else{
            helper.setVisible(R.id.tv_cancel_grab, false);
        }

        // An unlisted status shows none of these buttons.
        if("CANCEL".equals(resume.getOrderStatus())){   //交易关闭
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_go_pay, false);
            helper.setVisible(R.id.tv_change_again, false);
        }else if("UN_PAY".equals(resume.getOrderStatus())){  //待支付
            helper.setVisible(R.id.tv_delete, false);
            // In UN_PAY a TRAIN_GRAB order swaps the normal cancel button for cancel-grab, and any
            // other order type shows cancel and hides cancel-grab, whatever the status label chose
            // above.
            if("TRAIN_GRAB".equals(resume.getOrderType())) {
                helper.setVisible(R.id.tv_cancel, false);
                helper.setVisible(R.id.tv_cancel_grab, true);
            }else{
                helper.setVisible(R.id.tv_cancel, true);
                helper.setVisible(R.id.tv_cancel_grab, false);
            }
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, true);
            helper.setVisible(R.id.tv_change_again, false);
        }else if("COMPLETE".equals(resume.getOrderStatus())){  //交易完成
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_go_pay, false);
            helper.setVisible(R.id.tv_change_again, false);
        }else if("REFUND_AGREE".equals(resume.getOrderStatus())){  //退款关闭
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_go_pay, false);
            helper.setVisible(R.id.tv_change_again, false);
        }else if("DELIVERY_TICKET".equals(resume.getOrderStatus())){  //出票成功
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            // Change-again is offered only for a ticketed order whose own type is TRAIN_CHANGE.
            if("TRAIN_CHANGE".equals(resume.getOrderType())) {
                helper.setVisible(R.id.tv_change_again, true);
            }else {
                helper.setVisible(R.id.tv_change_again, false);
            }
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_go_pay, false);
        }else if("GRAB_ING".equals(resume.getOrderStatus())){  //抢票中
            // GRAB_ING, BOOKING_SEAT, WAIT_GRAB and UN_DELIVERY_TICKET hide all five action
            // buttons, the same result as the final else branch.
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_change_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }else if("BOOKING_SEAT".equals(resume.getOrderStatus())){  //订座中
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_change_again, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }else if("WAIT_GRAB".equals(resume.getOrderStatus())){  //待抢票
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_change_again, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }else if("UN_DELIVERY_TICKET".equals(resume.getOrderStatus())){  //待出票
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_change_again, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }else{
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_change_again, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }
        // The listener is replaced on every bind and captures this call's resume, so a tap reports
        // the id of the order now shown; it is attached even while tv_cancel_grab is hidden.
        helper.getView(R.id.tv_cancel_grab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderListener.cancelGrabOrder(resume.getId());
            }
        });
    }

}
