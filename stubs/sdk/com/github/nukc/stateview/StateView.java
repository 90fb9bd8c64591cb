// Stand-in for the StateView library (not served here): an overlay on a content frame that swaps in the empty or retry layout.
package com.github.nukc.stateview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class StateView extends FrameLayout {
    private int emptyResource;
    private int retryResource;
    private OnRetryClickListener onRetryClickListener;

    /** Opaque and clickable, so the content under a shown page neither shows nor takes taps. */
    public StateView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        setVisibility(GONE);
    }

    /** Lays a hidden StateView over the parent's content. */
    public static StateView inject(ViewGroup parent) {
        StateView view = new StateView(parent.getContext());
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setEmptyResource(int layout) {
        emptyResource = layout;
    }

    public void setRetryResource(int layout) {
        retryResource = layout;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        onRetryClickListener = listener;
    }

    public View showEmpty() {
        return show(emptyResource);
    }

    public View showRetry() {
        View view = show(retryResource);
        view.setOnClickListener(v -> {
            if (onRetryClickListener != null) {
                onRetryClickListener.onRetryClick();
            }
        });
        return view;
    }

    private View show(int layout) {
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(layout, this, false);
        addView(view);
        setVisibility(VISIBLE);
        bringToFront();
        return view;
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }
}
