package com.braletec.uikit.adapter;

import android.content.Context;

import com.braletec.uikit.adapter.base.BaseViewHolder;

/**
 * One row type of a MultipleItemRvAdapter: its view type, layout, binding and row click.
 * mContext is set by the adapter before convert runs.
 */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {
    protected Context mContext;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);

    public void onClick(V helper, T data, int position) {
    }
}
