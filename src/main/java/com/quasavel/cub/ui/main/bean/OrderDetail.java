/*
 * Carries the details of one order as a flat Serializable bean. Its fields are grouped as shop
 * rebate and coupon product, flight, train, hotel, golf, point mall, payee, shop, virtual recharge
 * and a detail link. Nothing in the class ties a group to an order kind, so any field that is
 * never set keeps its default: an empty string, zero or false. Each accessor pair reads or writes
 * one field directly, and no method depends on another or on call order.
 */
package com.quasavel.cub.ui.main.bean;

import java.io.Serializable;

/**
 * description: 我的订单详情实体类
 */

public class OrderDetail implements Serializable {
    /**
     * 是否领取返利
     */
    private boolean haveReceiveShopRebate;

    /**
     * String fields throughout this class default to the empty string, so unset text reads as ""
     * rather than null. Each setter stores its argument unchanged, so a null argument replaces the
     * default.
     */
    private String shopCouponsProductName = "";
    private String shopCouponsProductImg = "";

    public boolean isHaveReceiveShopRebate() {
        return haveReceiveShopRebate;
    }

    public void setHaveReceiveShopRebate(boolean haveReceiveShopRebate) {
        this.haveReceiveShopRebate = haveReceiveShopRebate;
    }

    public String getShopCouponsProductName() {
        return shopCouponsProductName;
    }

    public void setShopCouponsProductName(String shopCouponsProductName) {
        this.shopCouponsProductName = shopCouponsProductName;
    }

    public String getShopCouponsProductImg() {
        return shopCouponsProductImg;
    }

    public void setShopCouponsProductImg(String shopCouponsProductImg) {
        this.shopCouponsProductImg = shopCouponsProductImg;
    }

    /**
     * 商家id
     */
    private long shopId;
    /**
     * 是否高尔夫会员
     */
    private boolean isGolfMembership;
    /**
     * Like isGolfMembership and isGoldMedal, this is-prefixed boolean has the accessors
     * isHotelContracted and setHotelContracted, so its JavaBeans property name is hotelContracted.
     * Code that maps fields by name sees isHotelContracted instead.
     */
    private boolean isHotelContracted;

    /**
     * Reads a field declared just below. Java resolves fields regardless of declaration order, so
     * the getter and the field can be moved independently.
     */
    public double getVirtualRechargeCardAmount() {
        return virtualRechargeCardAmount;
    }

    public void setVirtualRechargeCardAmount(double virtualRechargeCardAmount) {
        this.virtualRechargeCardAmount = virtualRechargeCardAmount;
    }

    /**
     * 虚拟充值商品 卡面额
     */
    private double virtualRechargeCardAmount;

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public boolean isGoldMedal() {
        return isGoldMedal;
    }

    public void setGoldMedal(boolean goldMedal) {
        isGoldMedal = goldMedal;
    }

    /**
     * 是否为金牌商家
     */
    private boolean isGoldMedal;
    /**
     * The flight city strings are declared after these accessors. Their "" defaults still apply,
     * because field initializers run when the object is constructed, wherever they appear in the
     * class.
     */
    public String getFlightDepartCity() {
        return flightDepartCity;
    }

    public void setFlightDepartCity(String flightDepartCity) {
        this.flightDepartCity = flightDepartCity;
    }

    public String getFlightArrivalCity() {
        return flightArrivalCity;
    }

    public void setFlightArrivalCity(String flightArrivalCity) {
        this.flightArrivalCity = flightArrivalCity;
    }

    private String flightDepartCity = "";
    private String flightArrivalCity = "";

    public boolean isGolfMembership() {
        return isGolfMembership;
    }

    public void setGolfMembership(boolean golfMembership) {
        isGolfMembership = golfMembership;
    }

    public boolean isHotelContracted() {
        return isHotelContracted;
    }

    public void setHotelContracted(boolean hotelContracted) {
        isHotelContracted = hotelContracted;
    }


    /**
     * 机票
     */
    private String flightNo = "";
    /**
     * airline and airlineName are two separate strings, and nothing links them; each is set and
     * read on its own.
     */
    private String airline = "";
    private String airlineName = "";
    /**
     * Every time and date in this class (flight departure, train departure and arrival, hotel
     * check-in and check-out, golf tee time) is a plain long that is stored and returned
     * unchanged. No unit or time zone is applied here, and an unset value reads as 0.
     */
    private long flightDepartTime;

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getAirline() {
        return airline;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public long getFlightDepartTime() {
        return flightDepartTime;
    }

    public void setFlightDepartTime(long flightDepartTime) {
        this.flightDepartTime = flightDepartTime;
    }

    /**
     * 火车票
     */
    private String trainDepartStation = "";
    private String trainArrivalStation = "";
    private String trainNo = "";
    private long trainDepartTime;
    /**
     * No order is checked between trainDepartTime and trainArrivalTime, so an arrival earlier than
     * the departure is stored as given.
     */
    private long trainArrivalTime;

    public String getTrainDepartStation() {
        return trainDepartStation;
    }

    public void setTrainDepartStation(String trainDepartStation) {
        this.trainDepartStation = trainDepartStation;
    }

    public String getTrainArrivalStation() {
        return trainArrivalStation;
    }

    public void setTrainArrivalStation(String trainArrivalStation) {
        this.trainArrivalStation = trainArrivalStation;
    }

    public String getTrainNo() {
        return trainNo;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

    /**
     * 酒店
     */
    private String hotelName = "";
    /**
     * hotelCheckOutDate is not checked against hotelCheckInDate. Either date may be set alone or
     * in any order, and an unset date stays 0.
     */
    private long hotelCheckInDate;
    private long hotelCheckOutDate;

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public long getHotelCheckInDate() {
        return hotelCheckInDate;
    }

    public void setHotelCheckInDate(long hotelCheckInDate) {
        this.hotelCheckInDate = hotelCheckInDate;
    }

    public long getHotelCheckOutDate() {
        return hotelCheckOutDate;
    }

    public void setHotelCheckOutDate(long hotelCheckOutDate) {
        this.hotelCheckOutDate = hotelCheckOutDate;
    }

    public long getTrainDepartTime() {
        return trainDepartTime;
    }

    public void setTrainDepartTime(long trainDepartTime) {
        this.trainDepartTime = trainDepartTime;
    }

    public long getTrainArrivalTime() {
        return trainArrivalTime;
    }

    public void setTrainArrivalTime(long trainArrivalTime) {
        this.trainArrivalTime = trainArrivalTime;
    }

    /**
     * 高尔夫球
     */
    private long golfTeeTime;
    /**
     * golfPlayerNum and pointMallQuantity are ints with no range check, so zero, a negative number
     * or any other int value is stored as passed.
     */
    private int golfPlayerNum;
    private String golfName = "";

    public long getGolfTeeTime() {
        return golfTeeTime;
    }

    public void setGolfTeeTime(long golfTeeTime) {
        this.golfTeeTime = golfTeeTime;
    }

    public int getGolfPlayerNum() {
        return golfPlayerNum;
    }

    public void setGolfPlayerNum(int golfPlayerNum) {
        this.golfPlayerNum = golfPlayerNum;
    }

    public String getGolfName() {
        return golfName;
    }

    public void setGolfName(String golfName) {
        this.golfName = golfName;
    }

    /**
     * 积分商城
     */
    private String pointMallProductName = "";
    private int pointMallQuantity;

    public String getPointMallProductName() {
        return pointMallProductName;
    }

    public void setPointMallProductName(String pointMallProductName) {
        this.pointMallProductName = pointMallProductName;
    }

    public int getPointMallQuantity() {
        return pointMallQuantity;
    }

    public void setPointMallQuantity(int pointMallQuantity) {
        this.pointMallQuantity = pointMallQuantity;
    }

    /**
     * 收款人 昵称
     */
    private String payeeNickName = "";

    public String getPayeeNickName() {
        return payeeNickName;
    }

    public void setPayeeNickName(String payeeNickName) {
        this.payeeNickName = payeeNickName;
    }

    /**
     * 商家名称
     */
    private String shopName = "";

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    /**
     * 商家地址
     */
    private String shopAddress = "";

    /**
     * 虚拟充值支付 相关 产品名称
     */
    private String virtualRechargeProductName = "";
    /**
     * 购买帐号
     */
    private String virtualRechargeAccount = "";

    /**
     * The virtual recharge fields, including virtualRechargeCardAmount declared near the top, are
     * independent of each other: setting one leaves the others at their defaults.
     */
    public String getVirtualRechargeProductName() {
        return virtualRechargeProductName;
    }

    public void setVirtualRechargeProductName(String virtualRechargeProductName) {
        this.virtualRechargeProductName = virtualRechargeProductName;
    }

    public String getVirtualRechargeAccount() {
        return virtualRechargeAccount;
    }

    public void setVirtualRechargeAccount(String virtualRechargeAccount) {
        this.virtualRechargeAccount = virtualRechargeAccount;
    }

    /**
     * 订单详情链接地址
     */
    private String orderDetailLinkUrl = "";

    /**
     * Returns the link string exactly as stored; this class neither checks it nor joins it to any
     * base.
     */
    public String getOrderDetailLinkUrl() {
        return orderDetailLinkUrl;
    }

    public void setOrderDetailLinkUrl(String orderDetailLinkUrl) {
        this.orderDetailLinkUrl = orderDetailLinkUrl;
    }
}
