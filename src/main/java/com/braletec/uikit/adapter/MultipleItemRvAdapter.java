/*
 * A row's item type picks its provider everywhere: getItemViewType asks getItemType for that row's
 * item, and that int is the key into the ProviderDelegate for the layout at create time, the
 * binding and the tap. providerDelegate is null until finishInitialize runs, so any layout or bind
 * before that throws.
 */
package com.braletec.uikit.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braletec.uikit.adapter.base.BaseRvAdapter;
import com.braletec.uikit.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Adapter whose rows come from BaseItemProviders chosen by getItemType. Subclasses call
 * finishInitialize() at the end of their constructor; it registers the providers.
 */
@SuppressWarnings("unchecked")
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseRvAdapter<T, V> {
    protected ProviderDelegate providerDelegate;

    public MultipleItemRvAdapter(@Nullable List<T> data) {
        super(data);
    }

    protected abstract int getItemType(T item);

    public abstract void registerItemProvider();

    public void finishInitialize() {
        // The delegate is created before registerItemProvider so that subclasses can register into
        // it there; a second finishInitialize call replaces it and drops the providers registered
        // before.
        providerDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned int must equal some registered provider's viewType(), or the provider
        // lookups below return null.
        return getItemType(mData.get(position));
    }

    @Override
    protected int getLayoutId(int viewType) {
        return providerDelegate.getProvider(viewType).layout();
    }

    @Override
    public void onBindViewHolder(@NonNull V holder, int position) {
        BaseItemProvider<T, V> provider = providerDelegate.getProvider(holder.getItemViewType());
        // The context was set by the base onCreateViewHolder, which has always run for a holder
        // before it is first bound.
        provider.mContext = context;
        provider.convert(holder, mData.get(position), position);
    }

    // Rows are bound by their provider in onBindViewHolder.
    @Override
    protected void convert(V helper, T item) {
    }

    @Override
    protected void onItemClick(V holder, int position) {
        // The provider is chosen by the holder's view type, the same one used to bind it; the
        // position is the live one the base listener checked.
        BaseItemProvider<T, V> provider = providerDelegate.getProvider(holder.getItemViewType());
        provider.onClick(holder, mData.get(position), position);
    }
}
