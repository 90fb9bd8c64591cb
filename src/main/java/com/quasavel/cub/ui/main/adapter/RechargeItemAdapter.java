/*
 * Binds a list of recharge options into the item_model_recharge layout, one icon image and one
 * caption per row.
 */
package com.quasavel.cub.ui.main.adapter;

import androidx.annotation.Nullable;

import com.braletec.uikit.adapter.base.BaseRvAdapter;
import com.braletec.uikit.adapter.base.BaseViewHolder;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.bean.RechargeItemBean;

import java.util.List;

/** 充值选项适配器  */

public class RechargeItemAdapter extends BaseRvAdapter<RechargeItemBean, BaseViewHolder> {
    public RechargeItemAdapter(@Nullable List<RechargeItemBean> data) {
        super(R.layout.item_model_recharge, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RechargeItemBean item) {
        // getIcon() is used as a drawable resource id, so it has to name an existing resource.
        holder.setImageResource(R.id.iv_model_recharge, item.getIcon());
        holder.setText(R.id.tv_model_recharge, item.getIconTitle());
    }
}
