/*
 * Declares three display callbacks that a view implements on top of BaseView. One receives
 * SalesPromotionInfor, and two receive BannerInfor, one for banners and one for headlines.
 */
package com.quasavel.cub.ui.main.contract;

import com.quasavel.cub.base.mvp.BaseView;
import com.quasavel.cub.ui.message.bean.BannerInfor;
import com.quasavel.cub.ui.message.bean.SalesPromotionInfor;

/**
 * description: 首页constract
 */

public interface HomeView extends BaseView {
    void showSalesPromotionInfor(SalesPromotionInfor salesPromotionInfor);
    void showBannerInfor(BannerInfor bannerInfor);
    void showHeadlineInfor(BannerInfor headlineInfor);
}
