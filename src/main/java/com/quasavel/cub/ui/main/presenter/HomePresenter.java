/*
 * Loads the three data sets the home screen shows: banners, headlines and sales promotions. Each
 * method makes one api call and registers it with addDisposable together with a BaseObserver bound
 * to the view. The requests do not depend on each other, so callers may start them in any order. A
 * non-null result goes to the matching view method, while a null result or an error produces no
 * call to the view from this presenter.
 */
package com.quasavel.cub.ui.main.presenter;

import android.content.Context;

import com.quasavel.cub.base.mvp.BaseObserver;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.main.contract.HomeView;
import com.quasavel.cub.ui.message.bean.BannerInfor;
import com.quasavel.cub.ui.message.bean.SalesPromotionInfor;

/**
 * 首页
 */

public class HomePresenter extends BasePresenter<HomeView> {

    public HomePresenter(Context context, HomeView view) {
        super(context, view);
    }

    /**
     * 获取banner数据
     */
    public void getBannerInfor() {
        addDisposable(api.getBannerInfor(), new BaseObserver<BannerInfor>(view) {
            @Override
            public void onSuccess(BannerInfor bannerInfor) {
                // A null body is skipped, so showBannerInfor is only ever called with real data.
                if (bannerInfor != null) {
                    view.showBannerInfor(bannerInfor);
                }
            }

            // This handler is empty, so a failed banner request gives the view no callback from
            // this presenter; the same holds for headlines and promotions below.
            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * 头条资讯
     */
    public void getHeadlineInfor() {
        // Headline data is parsed as BannerInfor, the same shape as banners, and goes to
        // showHeadlineInfor.
        addDisposable(api.getHeadlineInfor(), new BaseObserver<BannerInfor>(view) {
            @Override
            public void onSuccess(BannerInfor headlineInfor) {
                if (headlineInfor != null) {
                    view.showHeadlineInfor(headlineInfor);
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * 获取促销信息
     */
    public void getSalesPromotionInfor() {
        addDisposable(api.getSalesPromotionInfor(), new BaseObserver<SalesPromotionInfor>(view) {
            @Override
            public void onSuccess(SalesPromotionInfor salesPromotionInfor) {
                if (salesPromotionInfor != null) {
                    view.showSalesPromotionInfor(salesPromotionInfor);
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }
}
