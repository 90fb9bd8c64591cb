/*
 * Binds a shop order into the item_merchant_details row under TYPE_SHOP. After the shared base
 * binding, convert shows the shop name, then uses the order type to choose between a coupon block
 * and a plain address line. The order status then sets which of four action buttons appear. When
 * the extend info is missing, the texts stay empty and an empty image URL is passed on.
 */
package com.quasavel.cub.ui.main.adapter.provider;

import com.braletec.uikit.adapter.base.BaseViewHolder;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.adapter.OrderListAdapter;
import com.quasavel.cub.ui.main.bean.OrderResume;
import com.quasavel.cub.ui.main.contract.OrderListener;
import com.quasavel.cub.utils.GlideUtils;
import com.quasavel.cub.view.RoundImageView;

public class MerchantProvider extends  BaseOrderProvider {

    public MerchantProvider(OrderListener orderListener) {
        super(orderListener);
    }

    @Override
    public int viewType() {
        return OrderListAdapter.TYPE_SHOP;
    }

    @Override
    public int layout() {
        return R.layout.item_merchant_details;
    }

    @Override
    public void convert(BaseViewHolder helper, OrderResume resume, int position) {
        super.convert(helper, resume, position);
        helper.setText(R.id.tv_title, resume.getExtendInfo()!=null? resume.getExtendInfo().getShopName(): "");

        // SHOP_COUPONS orders show the ll_shopcoupon block with the product image and name and
        // hide the address; any other order type, null included, shows the address instead. Each
        // branch sets both visibilities, so only one of the two is ever shown.
        if("SHOP_COUPONS".equals(resume.getOrderType())){
            helper.setVisible(R.id.ll_shopcoupon, true);
            helper.setVisible(R.id.tv_address, false);
            RoundImageView iv_shopcoupon = helper.getView(R.id.iv_shopcoupon);
            // GlideUtils.load receives the context inherited from the base class, the image URL,
            // the target view and img_empty_default; with no extend info the URL passed is "".
            GlideUtils.load(mContext, resume.getExtendInfo()!=null? resume.getExtendInfo().getShopCouponsProductImg(): "", iv_shopcoupon, R.drawable.img_empty_default);
            helper.setText(R.id.tv_shopcoupon, resume.getExtendInfo()!=null? resume.getExtendInfo().getShopCouponsProductName(): "");
        }else{
            helper.setVisible(R.id.ll_shopcoupon, false);
            helper.setVisible(R.id.tv_address, true);
            helper.setText(R.id.tv_address, resume.getExtendInfo()!=null? resume.getExtendInfo().getShopAddress(): "");
        }

        // CANCEL, COMPLETE and REFUND_AGREE all show delete and book-again.
        if("CANCEL".equals(resume.getOrderStatus())){   //交易关闭
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_go_pay, false);
        }else if("UN_PAY".equals(resume.getOrderStatus())){  //待支付
            // UN_PAY is the only status that shows cancel and go-pay.
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, true);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, true);
        }else if("COMPLETE".equals(resume.getOrderStatus())){  //交易完成
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_go_pay, false);
        }else if("REFUND_AGREE".equals(resume.getOrderStatus())){  //退款关闭
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_go_pay, false);
        }else{
            // Any other status hides all four buttons, null included, because equals is called on
            // the string literal.
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }

    }

}
