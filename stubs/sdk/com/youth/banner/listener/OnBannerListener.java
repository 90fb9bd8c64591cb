// Stand-in for the youth Banner 1.x library (not served here): told which image (its index in the list) was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
