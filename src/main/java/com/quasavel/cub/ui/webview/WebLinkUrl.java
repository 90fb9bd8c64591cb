/*
 * Holds the site-relative page paths of the H5 front end as string constants. Each starts with "/"
 * so it can be joined to a host prefix. Several names share one path, and the constants that end
 * in "=" are left open for an order or record id to be appended.
 */
package com.quasavel.cub.ui.webview;

/**
 * 与H5页面链接
 */
public class WebLinkUrl {
    /**
     * Each web_home page for hotel, golf, flight and train matches the later web_*_search constant
     * of the same area character for character.
     */
    public static final String web_home = "/index.html";
    public static final String web_home_hotel = "/hotel/search.html";
    public static final String web_home_year_membership = "/account/membership/index.html";
    public static final String web_home_golf = "/golf/search.html";
    public static final String web_home_golf_membership = "/account/golf/membership/index.html";
    public static final String web_home_flight = "/flight/search.html";                          //机票
    public static final String web_home_train = "/train/search.html";                         //火车票
    public static final String web_home_shop = "/shop/list.html";
    /**
     * These category pages are the same shop list page filtered by a parentIndustryId value; each
     * one differs only in that number.
     */
    public static final String web_home_mall_hotel = "/shop/list.html?parentIndustryId=45";
    public static final String web_home_mall_eat = "/shop/list.html?parentIndustryId=44";
    public static final String web_home_mall_travel = "/shop/list.html?parentIndustryId=47";
    public static final String web_home_mall_car = "/shop/list.html?parentIndustryId=46";
    public static final String web_home_mall_shop = "/shop/list.html?parentIndustryId=48";
    public static final String web_home_mall_entertainment = "/shop/list.html?parentIndustryId=49";
    public static final String web_home_mall_other = "/shop/list.html?parentIndustryId=50";
    /**
     * This path is the same as web_pointMall below.
     */
    public static final String web_home_pointMall = "/product/index.html";

    /**
     * web_hotel and web_hotel_search are the same path.
     */
    public static final String web_hotel= "/hotel/search.html";
    public static final String web_hotel_search = "/hotel/search.html";
    /**
     * Payment paths end in "oId=", so callers append the order id: web_hotel_payment + "123" gives
     * "/account/hotel/order/payment.html?oId=123".
     */
    public static final String web_hotel_payment = "/account/hotel/order/payment.html?oId=";
    public static final String web_year_membership = "/account/membership/index.html";

    public static final String web_golf_search = "/golf/search.html";
    public static final String web_golf_payment = "/account/golf/order/payment.html?oId=";
    public static final String web_golf_refund_submit = "/account/golf/refund/submit.html?oId=";
    public static final String web_cub_membership = "/account/golf/membership/index.html";
    public static final String web_flight_search = "/flight/search.html";
    public static final String web_flight_payment = "/account/flight/order/payment.html?oId=";
    public static final String web_train_search = "/train/search.html";
    public static final String web_train_payment = "/account/train/order/payment.html?oId=";
    /**
     * Unlike the other payment paths, this one takes "id=" rather than "oId=".
     */
    public static final String web_train_grab_payment = "/account/train/order/grab/payment.html?id=";
    public static final String web_train_change_payment = "/account/train/order/change/payment.html?oId=";
    public static final String web_sales_promotion = "/account/activity/vow/index.html";
    public static final String web_my_order = "/account/order/list.html";
    /**
     * This path already carries animation=false, so any further query parameter must be joined
     * with "&".
     */
    public static final String web_mutual_draw = "/account/lucky/draw/list.html?animation=false";
    public static final String web_commission = "/account/commission/index.html";
    public static final String web_original_equity = "/account/originalStocks/index.html";
    public static final String web_userinfor = "/account/customerInfo/index.html";
    public static final String web_recharge = "/account/balance/index.html";
    public static final String web_coupon = "/account/offer/list.html";
    /**
     * web_annual_membership and web_model_invitation resolve to the same invite page.
     */
    public static final String web_annual_membership = "/account/invite/index.html";
    public static final String web_model_invitation = "/account/invite/index.html";
    public static final String web_account_balance = "/account/cashBalance/index.html";
    public static final String web_redpacket = "/account/point/index.html";
    public static final String web_play_integral = "/account/point/get.html";
    public static final String web_recharge_phone = "/account/virtual/recharge/phone/order/submit.html";
    public static final String web_recharge_oil_card = "/account/virtual/recharge/oil/order/submit.html";
    /**
     * Merchant and personal collection use different table card pages, and web_table_card lies
     * outside /account.
     */
    public static final String web_merchants_collection = "/account/shop/tableCard.html";
    public static final String web_my_collection = "/account/payee/tableCard.html";
    public static final String web_cub_circle = "/account/cabCircle/index.html";
    public static final String web_customer_service = "/account/customerServiceCenter/index.html";
    public static final String web_sign_in = "/account/signIn/index.html";
    public static final String web_table_card = "/recommendQRCode/tableCard.html";
    public static final String web_pointMall = "/product/index.html";
    public static final String web_product_point_payment = "/account/product/order/payment.html?oId=";
    public static final String web_join_in = "/account/shop/joinLeague.html";
    public static final String web_recharge_phone_payment = "/account/virtual/recharge/phone/order/payment.html?oId=";
    public static final String web_recharge_oil_payment = "/account/virtual/recharge/oil/order/payment.html?oId=";
    public static final String web_platform_introduction = "/account/welcomeArticle/index.html";
    public static final String web_common_information = "/account/flight/passenger/list.html";
    public static final String web_setting = "/account/setting/index.html";

    /**
     * Both agreement pages sit under /login rather than /account.
     */
    public static final String web_userAgreement="/login/userAgreement.html";
    public static final String web_privacy="/login/privacy.html";

    //店铺信息
    public static final String web_shop = "/shop/list.html";
    /**
     * This path needs a shop id appended after "id=".
     */
    public static final String web_shop_detail = "/shop/detail.html?id=";
    public static final String web_mine_my_shopMoney = "/account/shopMoney/index.html";
    public static final String web_mine_my_preshopmoney = "/account/preShopMoney/index.html";
    public static final String web_mine_my_shopMoneyLog = "/account/shopMoneyLog/list.html";
    /**
     * The coupon, payee and shop payment paths also expect an order id after "oId=".
     */
    public static final String web_shop_coupons = "/account/shop/coupons/order/payment.html?oId=";
    public static final String web_payee_payment = "/account/payee/order/pay.html?oId=";
    public static final String web_shop_payment = "/account/shop/order/pay.html?oId=";
    /**
     * This path is the same as web_join_in.
     */
    public static final String web_mine_my_merchant = "/account/shop/joinLeague.html";
    public static final String web_mine_merchant_order = "/account/shop/customer/order/list.html";
    public static final String web_mine_clock_in = "/account/shop/salesman/iAmSalesman.html";
    public static final String web_mine_input_verification = "/account/shop/order/sure.html";
    public static final String web_mine_salesman_manage="/account/shop/salesman/mySalesman.html";
    /**
     * This path is the same as web_mine_input_verification.
     */
    public static final String web_mine_salesman_input_verification="/account/shop/order/sure.html";

}
