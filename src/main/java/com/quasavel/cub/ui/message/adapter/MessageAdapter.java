/*
 * Binds each MessageEntity to an item_message row in the message list. convert maps the message
 * type string to an icon and a title. It also fills in the latest content, using a placeholder
 * when that content is empty, the formatted send time and an unread badge. Every view is set on
 * each call, so a recycled row never keeps another message's values.
 */
package com.quasavel.cub.ui.message.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.braletec.uikit.adapter.base.BaseRvAdapter;
import com.braletec.uikit.adapter.base.BaseViewHolder;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.message.bean.MessageEntity;
import com.quasavel.cub.utils.DateUtils;
import com.quasavel.cub.utils.EmptyUtils;

import java.util.List;

public class MessageAdapter extends BaseRvAdapter<MessageEntity, BaseViewHolder> {

    public MessageAdapter(@Nullable List<MessageEntity> data) {
        super(R.layout.item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageEntity item) {
        String title;
        int img;

        // A switch on a String throws NullPointerException if getMessageType returns null. Any
        // type outside the four listed falls back to the launcher icon and an empty title.
        switch (item.getMessageType()) {
            case "ORDER_NOTICE":
                //订单通知
                img = R.drawable.icon_message_order;
                title = "订单通知";
                break;
            case "SYSTEM_NOTICE":
                //系统通知
                img = R.drawable.icon_message_system;
                title = "系统通知";
                break;
            case "ACTIVITY":
                //优惠活动
                img = R.drawable.icon_message_activity;
                title = "优惠活动";
                break;
            case "ANNOUNCEMENT":
                //系统公告
                img = R.drawable.icon_message_announcement;
                title = "系统公告";
                break;
            default:
                img = R.drawable.ic_launcher;
                title = "";
                break;
        }

        helper.setText(R.id.tv_message_title, title);
        // When EmptyUtils reports the first content as empty, the row shows "暂无最新消息" in its place.
        helper.setText(R.id.tv_message_content, EmptyUtils.isEmpty(item.getFirstContent()) ? "暂无最新消息" : item.getFirstContent());
        helper.setText(R.id.tv_message_time, DateUtils.getTime(item.getSendTime()));
        helper.setImageResource(R.id.iv_message_type, img);

        TextView tv_unread = helper.getView(R.id.tv_unread);
        // A count from 1 to 99 shows the number itself, so 7 shows "7". A count of 100 or more
        // shows "···" instead, and zero or a negative count hides the badge. Every branch sets
        // visibility explicitly because rows are reused.
        if (item.getUnReadCount() > 0 && item.getUnReadCount() <= 99) {
            tv_unread.setVisibility(View.VISIBLE);
            tv_unread.setText(item.getUnReadCount() + "");
        } else if (item.getUnReadCount() > 99) {
            tv_unread.setVisibility(View.VISIBLE);
            tv_unread.setText("···");
        } else {
            tv_unread.setVisibility(View.GONE);
        }
    }
}
