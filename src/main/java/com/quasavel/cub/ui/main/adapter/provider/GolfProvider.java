/*
 * Draws golf booking rows on top of the base provider's shared fields: player count, tee-off time,
 * course name with an optional membership badge, and five action buttons, one of which submits a
 * refund. The status decides which buttons show, and the refund button's listener passes the order
 * id to OrderListener.refundSubmit.
 */
package com.quasavel.cub.ui.main.adapter.provider;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.braletec.uikit.adapter.base.BaseViewHolder;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.adapter.OrderListAdapter;
import com.quasavel.cub.ui.main.bean.OrderDetail;
import com.quasavel.cub.ui.main.bean.OrderResume;
import com.quasavel.cub.ui.main.contract.OrderListener;
import com.quasavel.cub.utils.DateUtils;

/**
 *  高尔夫球
 */
public class GolfProvider extends BaseOrderProvider {

    public GolfProvider(OrderListener orderListener) {
        super(orderListener);
    }

    @Override
    public int viewType() {
        return OrderListAdapter.TYPE_GOLF;
    }

    @Override
    public int layout() {
        return R.layout.item_golf_details;
    }

    //view 更新
    @Override
    public void convert(BaseViewHolder helper, OrderResume item, int position) {
        super.convert(helper, item, position);
        // Holds the same object that each later getExtendInfo() call here returns.
        OrderDetail extendInfo = item.getExtendInfo();
        // Each text is cleared when extra info is missing, so recycled rows drop the previous
        // order's values.
        helper.setText(R.id.tv_golf_player_num, extendInfo != null ? "打球人数：" + item.getExtendInfo().getGolfPlayerNum() : "");
        helper.setText(R.id.tv_golf_tee_time, item.getExtendInfo() != null ? "开球时间：" + DateUtils.timeYMdHm(item.getExtendInfo().getGolfTeeTime()) : "");
        String golfName = item.getExtendInfo() != null ? item.getExtendInfo().getGolfName() : "";
        // Members get a badge image drawn in place of a trailing space.
        if (item.getExtendInfo() != null && item.getExtendInfo().isGolfMembership()) {
            // For course name "ABC" the text is "ABC " with length 4, so the span covers index 3
            // to 4, the added space, which the image replaces.
            SpannableString stringSpan = new SpannableString(golfName + " ");
            int start = stringSpan.length();
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_golf_membership);
            // Bounds start 10 px in from the left and drop 16 px off the bottom: a 60 by 60
            // drawable gets bounds 50 px wide and 44 px high.
            drawable.setBounds(10, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() -16);
            // ALIGN_BASELINE puts the image's bottom on the text baseline.
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            stringSpan.setSpan(span, start - 1, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_title, stringSpan);
        } else {
            helper.setText(R.id.tv_title, golfName);
        }
        // CANCEL, COMPLETE and REFUND_AGREE allow delete and rebooking; UN_PAY allows cancel and
        // pay; UN_USE allows only the refund request; REFUND_ING allows only rebooking;
        // UN_CHECK_STADIUM and any other status show no button. All five are set in each branch
        // because recycled rows keep earlier visibility.
        if ("CANCEL".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_refund_submit, false);
            helper.setVisible(R.id.tv_go_pay, false);
        } else if ("UN_PAY".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, true);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_refund_submit, false);
            helper.setVisible(R.id.tv_go_pay, true);
        } else if ("COMPLETE".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_refund_submit, false);
            helper.setVisible(R.id.tv_go_pay, false);
        } else if ("UN_CHECK_STADIUM".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_refund_submit, false);
            helper.setVisible(R.id.tv_go_pay, false);
        } else if ("UN_USE".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_refund_submit, true);
            helper.setVisible(R.id.tv_go_pay, false);
        } else if ("REFUND_ING".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_refund_submit, false);
            helper.setVisible(R.id.tv_go_pay, false);
        } else if ("REFUND_AGREE".equals(item.getOrderStatus())) {
            helper.setVisible(R.id.tv_delete, true);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, true);
            helper.setVisible(R.id.tv_refund_submit, false);
            helper.setVisible(R.id.tv_go_pay, false);
        } else {
            helper.setVisible(R.id.tv_delete, false);
            helper.setVisible(R.id.tv_cancel, false);
            helper.setVisible(R.id.tv_reservation_again, false);
            helper.setVisible(R.id.tv_refund_submit, false);
            helper.setVisible(R.id.tv_go_pay, false);
        }
        // Set on every bind so a reused view refunds the order now shown; the listener is attached
        // whatever the status, and the visibility above alone decides whether the button is shown.
        helper.getView(R.id.tv_refund_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderListener.refundSubmit(item.getId());
            }
        });
    }
}
