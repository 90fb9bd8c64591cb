/*
 * Binds a phone-recharge order into the item_recharge_details row under TYPE_RECHARGE_PHONE. After
 * the shared base binding, convert puts a fixed label before the product name for the title and
 * shows the card amount after a "¥" sign, clearing both when the extend info is null. The order
 * status then chooses which of four action buttons appear.
 */
package com.quasavel.cub.ui.main.adapter.provider;

import com.braletec.uikit.adapter.base.BaseViewHolder;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.adapter.OrderListAdapter;
import com.quasavel.cub.ui.main.bean.OrderResume;
import com.quasavel.cub.ui.main.contract.OrderListener;

public class RechargeProvider extends  BaseOrderProvider {

    public RechargeProvider(OrderListener orderListener) {
        super(orderListener);
    }

    @Override
    public int viewType() {
        return OrderListAdapter.TYPE_RECHARGE_PHONE;
    }

    @Override
    public int layout() {
        return R.layout.item_recharge_details;
    }

    @Override
    public void convert(BaseViewHolder helper, OrderResume resume, int position) {
        super.convert(helper, resume, position);
        helper.setText(R.id.tv_title, resume.getExtendInfo()!=null? "充值："+resume.getExtendInfo().getVirtualRechargeProductName(): "");
        // The amount is appended by plain string concatenation after "¥", so an amount whose
        // string form is 50 ends the text with "¥50"; no formatting is applied here.
        helper.setText(R.id.tv_amount, resume.getExtendInfo()!=null? "充值金额：¥"+resume.getExtendInfo().getVirtualRechargeCardAmount(): "");

        if("CANCEL".equals(resume.getOrderStatus())){   //交易关闭
            // Book-again is hidden for every status in this provider; CANCEL, COMPLETE and
            // REFUND_AGREE show only delete.
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }else if("UN_PAY".equals(resume.getOrderStatus())){  //待支付
            // UN_PAY shows cancel and go-pay and hides the other two.
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, true);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, true);
        }else if("COMPLETE".equals(resume.getOrderStatus())){  //交易完成
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }else if("REFUND_AGREE".equals(resume.getOrderStatus())){  //退款关闭
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }else{
            // Unmatched or null statuses hide all four buttons.
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }

    }

}
