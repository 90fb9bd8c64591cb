// Stand-in for the youth Banner 1.x library (not served here): a looping carousel, one ImageView per image, with dots.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    /**
     * The autoplay interval is fixed here, while the library lets setDelayTime change it.
     */
    private static final int DELAY_MS = 2000;
    private final FrameLayout pages;
    private final LinearLayout indicator;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private OnBannerListener listener;
    private int current;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Pages change by toggling visibility, with no ViewPager and no slide animation, so
            // unlike the library the user cannot swipe between images.
            showPage(current + 1);
            postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new FrameLayout(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setImages(List<?> list) {
        images = list;
    }

    /** 5 left, 6 centre, 7 right (the 1.x BannerConfig values). */
    public void setIndicatorGravity(int gravity) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | (gravity == 5 ? Gravity.LEFT : gravity == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        indicator.setLayoutParams(lp);
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the library, autoplay here cannot be switched off and does not pause while the banner
     * is touched.
     */
    public void start() {
        removeCallbacks(next);
        pages.removeAllViews();
        indicator.removeAllViews();
        int dot = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(i), imageView);
            int position = i;
            imageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnBannerClick(position);
                }
            });
            pages.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
            lp.setMargins(dot / 2, dot, dot / 2, dot);
            indicator.addView(new View(getContext()), lp);
        }
        showPage(0);
        if (images.size() > 1) {
            postDelayed(next, DELAY_MS);
        }
    }

    public void update(List<?> list) {
        images = list;
        start();
    }

    private void showPage(int position) {
        int count = pages.getChildCount();
        current = count == 0 ? 0 : position % count;
        for (int i = 0; i < count; i++) {
            pages.getChildAt(i).setVisibility(i == current ? VISIBLE : INVISIBLE);
            indicator.getChildAt(i).setBackgroundColor(i == current ? Color.WHITE : 0x88FFFFFF);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        if (images.size() > 1) {
            postDelayed(next, DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(next);
    }
}
