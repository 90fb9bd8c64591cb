/*
 * The message center's combined response: a count and one MessageEntity for each category.
 */
package com.quasavel.cub.ui.message.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息中心综合列表
 */
public class MessageInfor implements Serializable {
    /**
     * count has only a setter; the category list has both a getter and a setter.
     */
    private int count;
    private List<MessageEntity> messageResumeInfos;

    public void setCount(int count) {
        this.count = count;
    }

    public List<MessageEntity> getMessageResumeInfos() {
        return messageResumeInfos;
    }

    public void setMessageResumeInfos(List<MessageEntity> messageResumeInfos) {
        this.messageResumeInfos = messageResumeInfos;
    }
}
