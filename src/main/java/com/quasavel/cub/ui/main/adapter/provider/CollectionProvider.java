/*
 * Draws payee (collection) order rows: the shared fields from the base provider, the payee's
 * nickname as title, and a button set chosen by status.
 */
package com.quasavel.cub.ui.main.adapter.provider;

import com.braletec.uikit.adapter.base.BaseViewHolder;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.adapter.OrderListAdapter;
import com.quasavel.cub.ui.main.bean.OrderResume;
import com.quasavel.cub.ui.main.contract.OrderListener;

/**
 *  收款
 */
public class CollectionProvider extends BaseOrderProvider {
    public CollectionProvider(OrderListener orderListener) {
        super(orderListener);
    }

    @Override
    public int viewType() {
        // Matches the value OrderListAdapter.getItemType returns for the PAYEE order type.
        return OrderListAdapter.TYPE_PAYEE;
    }

    @Override
    public int layout() {
        return R.layout.item_collection_details;
    }

    //view 更新
    @Override
    public void convert(BaseViewHolder helper, OrderResume item, int position) {
        super.convert(helper, item, position);
        // Without extra info the title is cleared, so a recycled row does not keep another order's
        // payee.
        helper.setText(R.id.tv_title, item.getExtendInfo() != null ? "收款人：" + item.getExtendInfo().getPayeeNickName() : "");
        // Rebooking never appears here. CANCEL and COMPLETE allow delete only, UN_PAY allows
        // cancel and pay, and other statuses show nothing; every branch sets all four buttons
        // because recycled rows keep earlier visibility.
        if ("CANCEL".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        } else if ("UN_PAY".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, true);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, true);
        } else if ("COMPLETE".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        } else {
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }
    }
}
