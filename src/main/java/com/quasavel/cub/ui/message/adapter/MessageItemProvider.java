/*
 * Item provider for MessageEntity rows in a multi-type adapter. It claims view type 0 and the
 * item_message layout. Its convert and onClick hooks are empty, so rows get no binding or click
 * handling from it.
 */
package com.quasavel.cub.ui.message.adapter;

import com.braletec.uikit.adapter.BaseItemProvider;
import com.braletec.uikit.adapter.base.BaseViewHolder;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.message.bean.MessageEntity;

public class MessageItemProvider extends BaseItemProvider<MessageEntity, BaseViewHolder> {
    @Override
    public int viewType() {
        // Type 0 must differ from the type of every other provider registered on the same adapter.
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_message;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageEntity data, int position) {

    }

    @Override
    public void onClick(BaseViewHolder helper, MessageEntity data, int position) {

    }
}
