/*
 * Serializable holder for a list of BannerBean items, reachable both through the public field and
 * through its getter and setter.
 */
package com.quasavel.cub.ui.message.bean;

import java.io.Serializable;
import java.util.List;

public class BannerInfor implements Serializable {
    public List<BannerBean> layoutBanners;

    public List<BannerBean> getLayoutBanners() {
        return layoutBanners;
    }

    public void setLayoutBanners(List<BannerBean> layoutBanners) {
        this.layoutBanners = layoutBanners;
    }
}
