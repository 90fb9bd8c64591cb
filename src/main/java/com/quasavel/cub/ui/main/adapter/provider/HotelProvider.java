/*
 * Binds one hotel-booking order into its list row: HotelProvider pairs the TYPE_HOTEL view type
 * with the item_hotel_details layout, and convert fills that row from the OrderResume it is given.
 * convert first runs the shared binding in BaseOrderProvider, then writes the hotel name and the
 * check-in and check-out dates from the resume's extend info, each falling back to an empty string
 * when that info is null. The title may end with a badge image, and the order status string
 * decides which of four action buttons are visible.
 */
package com.quasavel.cub.ui.main.adapter.provider;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.braletec.uikit.adapter.base.BaseViewHolder;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.adapter.OrderListAdapter;
import com.quasavel.cub.ui.main.bean.OrderResume;
import com.quasavel.cub.ui.main.contract.OrderListener;
import com.quasavel.cub.utils.DateUtils;

/**
 * Order row for hotel bookings.
 */
public class HotelProvider extends  BaseOrderProvider {

    public HotelProvider(OrderListener orderListener) {
        super(orderListener);
    }

    /**
     * Returns the OrderListAdapter constant that pairs hotel orders with this provider.
     */
    @Override
    public int viewType() {
        return OrderListAdapter.TYPE_HOTEL;
    }

    @Override
    public int layout() {
        return R.layout.item_hotel_details;
    }

    @Override
    public void convert(BaseViewHolder helper, OrderResume resume, int position) {
        // Running the base binding first lets the writes below win on any view that both of them
        // touch.
        super.convert(helper, resume, position);
        helper.setText(R.id.tv_title,  resume.getExtendInfo()!=null?resume.getExtendInfo().getHotelName():"");
        // Both date lines pass the raw check-in or check-out value through DateUtils.timeYY and
        // put a fixed label in front; with no extend info both views are cleared instead.
        helper.setText(R.id.tv_stay_in_time,  resume.getExtendInfo()!=null?"入住时间："+ DateUtils.timeYY(resume.getExtendInfo().getHotelCheckInDate()): "");
        helper.setText(R.id.tv_leave_time,  resume.getExtendInfo()!=null? "离店时间："+DateUtils.timeYY(resume.getExtendInfo().getHotelCheckOutDate()) : "");

        // name is "" when there is no extend info, and both badge branches also require extend
        // info, so that case always reaches the plain-text else branch.
        String name = (resume.getExtendInfo()!=null ? resume.getExtendInfo().getHotelName():"");

        // Contracted is checked before gold medal, so an order flagged as both shows only the
        // icon_hotel_cub badge.
        if(resume.getExtendInfo()!=null && resume.getExtendInfo().isHotelContracted()){
            // A space is appended so the image has a character to replace: for the name "Lotus"
            // the string is "Lotus " of length 6, start is 6, and the span covers index 5 to 6,
            // which is the trailing space.
            SpannableString string = new SpannableString(name + " ");
            int start = string.length();
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_hotel_cub);
            // setBounds uses 12 for left and top and the intrinsic size for right and bottom, so
            // the icon is drawn 12 px smaller than its intrinsic size in each direction.
            drawable.setBounds(12, 12, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            string.setSpan(imageSpan, start - 1, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_title, string);
        }else if(resume.getExtendInfo() != null && resume.getExtendInfo().isGoldMedal()){
            // Built the same way as the contracted branch, but with the icon_hotel_gold drawable.
            SpannableString string = new SpannableString(name + " ");
            int start = string.length();
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_hotel_gold);
            drawable.setBounds(12, 12, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            string.setSpan(imageSpan, start - 1, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_title, string);
        }else{
            helper.setText(R.id.tv_title, name);
        }


        // Any other status shows none of the four buttons.
        if("CANCEL".equals(resume.getOrderStatus())){   //交易关闭
            // Closed orders can be deleted or booked again but can't be cancelled or paid.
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
        }else if("UN_CHECK_IN".equals(resume.getOrderStatus())){   //未入住
            // UN_CHECK_IN and UN_CHECK_ROOM get the same four settings, with only book-again
            // shown.
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_go_pay, false);
        }else if("UN_CHECK_ROOM".equals(resume.getOrderStatus())){   //预订成功.未入驻
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_go_pay, false);
        }else if("COMPLETE".equals(resume.getOrderStatus())){  //交易完成
            // COMPLETE and REFUND_AGREE match CANCEL: delete and book-again are shown.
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
            // Every branch sets all four buttons, so the result never depends on what an earlier
            // call left visible.
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }

    }

}
