/*
 * Supplies the resource ids that LoadMoreView needs: the layout for the load-more footer, plus the
 * ids of its loading, load-failed and load-ended child views.
 */
package com.braletec.uikit.adapter.base.loadmore;

import com.braletec.uikit.R;

public final class SimpleLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.brvah_quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
