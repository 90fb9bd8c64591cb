/*
 * Serializable holder for custom push parameters: a message type, a voice-alert flag and a URL,
 * each with a plain getter and setter. PushHelper reads the voice flag from the raw extras map as
 * text, not through this type.
 */
package com.quasavel.cub.entity;

import java.io.Serializable;

/**
 * @describe 友盟推送自定义参数
 */

public class UMessageEntity implements Serializable{
    public String messageType;
    public boolean needVoiceAlert;
    public String url;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public boolean isNeedVoiceAlert() {
        return needVoiceAlert;
    }

    public void setNeedVoiceAlert(boolean needVoiceAlert) {
        this.needVoiceAlert = needVoiceAlert;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
