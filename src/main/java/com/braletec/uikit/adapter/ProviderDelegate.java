/*
 * Keeps one provider per view type, keyed by the value its viewType() returns when it is
 * registered.
 */
package com.braletec.uikit.adapter;

import android.util.SparseArray;

/**
 * The providers of a MultipleItemRvAdapter, by view type.
 */
public class ProviderDelegate {
    private final SparseArray<BaseItemProvider> mProviders = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        // A second provider with the same view type replaces the first one.
        mProviders.put(provider.viewType(), provider);
    }

    /**
     * Returns null for a view type that was never registered.
     */
    BaseItemProvider getProvider(int viewType) {
        return mProviders.get(viewType);
    }
}
