/*
 * Holds one customer's account state as a Serializable bean: identity, profile strings, membership
 * and role flags, and several money and point balances. Every field is private and is reached only
 * through a getter and setter pair that reads or writes it directly. There is no validation, no
 * derived value and no state shared between members. Fields and accessors are interleaved, and
 * where a field sits in the class has no effect on behaviour.
 */
package com.quasavel.cub.ui.main.bean;

import java.io.Serializable;

/**
 * description 客户信息
 */
public class CustomerInfo implements Serializable {
    /**
     * 用户id
     */
    private long id;
    /**
     * 是否高尔夫会员
     */
    private boolean isGolfMembership;

    /**
     * The four profile strings start as empty strings, so a new instance returns "" rather than
     * null. The setters below store whatever is passed, so passing null replaces that default and
     * the getter then returns null.
     */
    private String headImgUrl = "";
    private String nickName = "";
    private String userName = "";
    private String mobile = "";

    /**
     * Reads the balance field declared further down the class. Java lets methods refer to fields
     * declared after them, so reordering the declarations changes nothing.
     */
    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 会员是否到期 true false
     */
    private boolean isExpiredMembership;

    public boolean isExpiredMembership() {
        return isExpiredMembership;
    }

    /**
     * Boolean fields named with an is prefix get accessors without a doubled prefix, so under
     * JavaBeans naming this property is expiredMembership while the field is isExpiredMembership.
     * Mapping by field name and mapping by accessor therefore see different keys. The same holds
     * for isGolfMembership, isValidMembership, isSalesman and isShop.
     */
    public void setExpiredMembership(boolean expiredMembership) {
        isExpiredMembership = expiredMembership;
    }

    /**
     * 佣金
     */
    private double commission;

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    /**
     * 偏付余额
     */
    private double offerBalance;

    public double getOfferBalance() {
        return offerBalance;
    }

    public void setOfferBalance(double offerBalance) {
        this.offerBalance = offerBalance;
    }

    /**
     * 会员是否有效
     */
    private boolean isValidMembership;

    public boolean isValidMembership() {
        return isValidMembership;
    }

    public void setValidMembership(boolean validMembership) {
        isValidMembership = validMembership;
    }

    /**
     * 是否开店
     */
    private boolean haveOpenedShop;

    public boolean isHaveOpenedShop() {
        return haveOpenedShop;
    }

    public void setHaveOpenedShop(boolean haveOpenedShop) {
        this.haveOpenedShop = haveOpenedShop;
    }

    /**
     * 余额
     */
    private double balance;

    /**
     * 现金账户额度
     */
    private double cashAmount;


    public double getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(double cashAmount) {
        this.cashAmount = cashAmount;
    }

    /**
     * couponAmount is an int while the other amount fields are double, so this field can only hold
     * whole numbers and a fractional value cannot be stored here.
     */
    public int getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    /**
     * 优惠券账户额度
     */
    private int couponAmount;

    /**
     * 是否是业务员
     */
    private boolean isSalesman;

    /**
     * 是否是商家
     */
    private boolean isShop;

    /**
     * 客户等级
     */
    private int customerLevel;
    /**
     * 是否有未读消息
     */
    private boolean haveUnReadMessage;

    /**
     * 积分账户
     */
    private double point;

    public int getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(int customerLevel) {
        this.customerLevel = customerLevel;
    }


    public boolean isHaveUnReadMessage() {
        return haveUnReadMessage;
    }

    public void setHaveUnReadMessage(boolean haveUnReadMessage) {
        this.haveUnReadMessage = haveUnReadMessage;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isGolfMembership() {
        return isGolfMembership;
    }

    public void setGolfMembership(boolean golfMembership) {
        isGolfMembership = golfMembership;
    }

    public boolean isSalesman() {
        return isSalesman;
    }

    public void setSalesman(boolean salesman) {
        isSalesman = salesman;
    }

    public boolean isShop() {
        return isShop;
    }

    public void setShop(boolean shop) {
        isShop = shop;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public double getPoint() {
        return point;
    }

    public void setPoint(double point) {
        this.point = point;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
