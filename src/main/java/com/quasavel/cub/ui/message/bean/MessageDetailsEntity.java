/*
 * One message in a category's list: id, title, body, cover image and link addresses, send time,
 * read flag and, for order notices, an order summary. Every field has a getter and a setter, so a
 * held message can be changed in place.
 */
package com.quasavel.cub.ui.message.bean;

import java.io.Serializable;

/**
 * 单条消息
 */
public class MessageDetailsEntity implements Serializable {
    private long id;
    private String title;
    private String content;
    private String coverImageUrl;
    private String linkUrl;
    /**
     * sendTime is kept as text and is not parsed into a timestamp.
     */
    private String sendTime;
    /**
     * setRead changes only the flag on this object.
     */
    private boolean read;
    private OrderResumeInfo orderResumeInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public OrderResumeInfo getOrderResumeInfo() {
        return orderResumeInfo;
    }

    public void setOrderResumeInfo(OrderResumeInfo orderResumeInfo) {
        this.orderResumeInfo = orderResumeInfo;
    }
}
