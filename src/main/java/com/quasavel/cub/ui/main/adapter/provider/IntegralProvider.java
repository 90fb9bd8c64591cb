/*
 * Binds a points-mall order into the item_integral_details row under TYPE_POINT_PRODUCT. After the
 * shared base binding, convert shows the product name and a labelled purchase quantity from the
 * extend info, and clears both when that info is null. Only three statuses are matched: CANCEL and
 * REFUND_AGREE show the delete button, and UN_PAY shows cancel and go-pay.
 */
package com.quasavel.cub.ui.main.adapter.provider;

import com.braletec.uikit.adapter.base.BaseViewHolder;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.adapter.OrderListAdapter;
import com.quasavel.cub.ui.main.bean.OrderResume;
import com.quasavel.cub.ui.main.contract.OrderListener;

public class IntegralProvider extends  BaseOrderProvider {

    public IntegralProvider(OrderListener orderListener) {
        super(orderListener);
    }

    @Override
    public int viewType() {
        return OrderListAdapter.TYPE_POINT_PRODUCT;
    }

    @Override
    public int layout() {
        return R.layout.item_integral_details;
    }


    @Override
    public void convert(BaseViewHolder helper, OrderResume resume, int position) {
        super.convert(helper, resume, position);
        helper.setText(R.id.tv_title, resume.getExtendInfo()!=null ? resume.getExtendInfo().getPointMallProductName(): "");
        // The quantity is appended after a fixed label, so a quantity of 2 ends the text with "2".
        helper.setText(R.id.tv_pointMallQuantity,resume.getExtendInfo()!=null ? "购买数量："+resume.getExtendInfo().getPointMallQuantity(): "");

        if("CANCEL".equals(resume.getOrderStatus())){   //交易关闭
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            // Book-again stays hidden in every branch of this provider.
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }else if("UN_PAY".equals(resume.getOrderStatus())){  //待支付
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, true);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, true);
        }else if("REFUND_AGREE".equals(resume.getOrderStatus())){  //退款关闭
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }else{
            // COMPLETE has no branch here, so a completed points order falls through to this case
            // and hides all four buttons.
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }

    }

}
