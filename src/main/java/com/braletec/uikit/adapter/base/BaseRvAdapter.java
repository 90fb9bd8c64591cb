/*
 * Generic RecyclerView adapter in which getLayoutId maps a view type to a layout and every holder
 * is a plain BaseViewHolder. One click listener per row view sends taps through onItemClick, which
 * subclasses may override to change how a tap is handled. Multi-type subclasses override
 * getLayoutId, onBindViewHolder and onItemClick; single-layout ones only implement convert.
 */
package com.braletec.uikit.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the caller's own list (callers change that list and call notifyDataSetChanged).
 * Each row is inflated from one layout and bound through convert; a row tap goes to the
 * OnItemClickListener.
 */
public abstract class BaseRvAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected Context context;
    protected List<T> mData;
    private final int mLayoutResId;
    private OnItemClickListener mOnItemClickListener;

    public BaseRvAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        // A null list becomes an empty ArrayList, so getItemCount and getItem never see null; a
        // given list is kept as the same object, not copied.
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseRvAdapter(@Nullable List<T> data) {
        // Layout id 0 is meant for subclasses that override getLayoutId; inflating 0 through the
        // default throws Resources.NotFoundException.
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is cached here, before any bind, and is what convert and the providers use.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        // The holder is always a plain BaseViewHolder; the cast to K is unchecked.
        final K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at creation, because the
                // holder is reused for other rows; NO_POSITION comes back while a row is being
                // removed or before a pending layout, and such taps are dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(holder, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        // The item comes from the caller's list at the bound position.
        convert(holder, mData.get(position));
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    /**
     * The listener gets this adapter, the row's root view and the position; with no listener set
     * the tap is ignored.
     */
    protected void onItemClick(K holder, int position) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, holder.itemView, position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseRvAdapter adapter, View view, int position);
    }
}
