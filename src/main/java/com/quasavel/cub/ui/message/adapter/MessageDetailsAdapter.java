/*
 * Binds each MessageDetailsEntity to an item_message_details row. Each row gets a send time, a
 * title and an unread marker, followed by an optional order summary, an optional cover image and
 * the text content. Each optional part is shown or hidden per item, with visibility set in both
 * directions so reused rows do not carry over an earlier item's state.
 */
package com.quasavel.cub.ui.message.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.braletec.uikit.adapter.base.BaseRvAdapter;
import com.braletec.uikit.adapter.base.BaseViewHolder;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.message.bean.MessageDetailsEntity;
import com.quasavel.cub.utils.DateUtils;
import com.quasavel.cub.utils.EmptyUtils;
import com.quasavel.cub.utils.GlideUtils;
import com.quasavel.cub.view.AutoScaleWidthImageView;

import java.util.List;

public class MessageDetailsAdapter extends BaseRvAdapter<MessageDetailsEntity, BaseViewHolder> {

    public MessageDetailsAdapter(@Nullable List<MessageDetailsEntity> data) {
        super(R.layout.item_message_details, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageDetailsEntity item) {
        //消息详情内部中时间
        helper.setText(R.id.tv_sendtime, DateUtils.getTime(item.getSendTime()));
        //系统消息标题
        helper.setText(R.id.tv_title, item.getTitle());
        //已读/未读
        helper.setVisible(R.id.tv_unread, !item.isRead());

        LinearLayout ll_order_detail = helper.getView(R.id.ll_order_detail);
        //判断是否有订单
        if (item.getOrderResumeInfo() != null) {
            // The order block is shown only when getOrderResumeInfo is non-null. Its texts get
            // fixed prefixes: order number 123 shows "订单号：123", and the create time is formatted
            // as yyyy-MM-dd HH:mm:ss after "下单时间：".
            ll_order_detail.setVisibility(View.VISIBLE);
            //订单标题
            helper.setText(R.id.tv_subtitle, item.getOrderResumeInfo() != null ? item.getOrderResumeInfo().getTitle() : "");
            //下单时间
            helper.setText(R.id.tv_createTime, item.getOrderResumeInfo() != null ? "下单时间：" + DateUtils.timestamp2Date(item.getOrderResumeInfo().getCreateTime(), "yyyy-MM-dd HH:mm:ss") : "");
            //订单号
            helper.setText(R.id.tv_orderNumber, item.getOrderResumeInfo() != null ? "订单号：" + item.getOrderResumeInfo().getOrderNumber() : "");

            // img starts as the empty-data picture, so an order type outside the five cases still
            // gets an image. A null order type would throw in the String switch.
            int img = R.drawable.img_data_empty;
            switch (item.getOrderResumeInfo().getOrderType()) {
                case "FLIGHT":
                    //机票订单
                    img = R.drawable.icon_flight;
                    break;
                case "HOTEL":
                    //酒店订单
                    img = R.drawable.icon_hotel;
                    break;
                case "TRAIN":
                    //火车票订单
                    img = R.drawable.icon_train;
                    break;
                case "GOLF":
                    //球场订单
                    img = R.drawable.icon_golf;
                    break;
                case "POINT_PRODUCT":
                    //积分商品订单
                    img = R.drawable.icon_product;
                    break;
                default:
                    break;
            }
            helper.setImageResource(R.id.iv_message_type, img);
        } else {
            ll_order_detail.setVisibility(View.GONE);
        }

        AutoScaleWidthImageView iv_notice_message = helper.getView(R.id.iv_notice_message);
        // v_line receives setGone with false when a cover URL exists and true when it does not, so
        // the divider follows the image's presence.
        if (EmptyUtils.isNotEmpty(item.getCoverImageUrl())) {
            iv_notice_message.setVisibility(View.VISIBLE);
            helper.setGone(R.id.v_line, false);
        } else {
            iv_notice_message.setVisibility(View.GONE);
            helper.setGone(R.id.v_line, true);
        }
        // GlideUtils.load is called for every row, including rows with no cover URL whose image
        // view was just hidden, with img_empty_default passed as the fallback.
        GlideUtils.load(context, item.getCoverImageUrl(), iv_notice_message, R.drawable.img_empty_default);
        //消息内容
        TextView tv_content = helper.getView(R.id.tv_content);
        // The text is set before the visibility check, so empty content still replaces the text a
        // reused row showed before.
        tv_content.setText(item.getContent());
        if (EmptyUtils.isNotEmpty(item.getContent())) {
            tv_content.setVisibility(View.VISIBLE);
        } else {
            tv_content.setVisibility(View.GONE);
        }
    }
}
