/*
 * Summary of one message category for the message center list: its type, first content, send time
 * and unread count.
 */
package com.quasavel.cub.ui.message.bean;

import java.io.Serializable;

/**
 * 消息类型概要：ORDER_NOTICE, SYSTEM_NOTICE, ACTIVITY, ANNOUNCEMENT
 */
public class MessageEntity implements Serializable {
    /**
     * messageType is a plain String, so a value outside the four listed types is kept unchanged.
     */
    private String messageType;
    private String firstContent;
    /**
     * As in MessageDetailsEntity, sendTime is kept as text.
     */
    private String sendTime;
    private int unReadCount;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getFirstContent() {
        return firstContent;
    }

    public void setFirstContent(String firstContent) {
        this.firstContent = firstContent;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
