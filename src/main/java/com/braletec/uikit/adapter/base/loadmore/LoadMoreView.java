package com.braletec.uikit.adapter.base.loadmore;

/**
 * A load-more footer: its layout and the ids of its loading, failed and end views.
 */
public abstract class LoadMoreView {
    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
