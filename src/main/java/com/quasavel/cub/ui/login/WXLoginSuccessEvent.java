/*
 * Event carrying a single lastUrl string, set at construction and replaceable later through its
 * setter.
 */
package com.quasavel.cub.ui.login;

public class WXLoginSuccessEvent {
    private String lastUrl;

    public WXLoginSuccessEvent(String lastUrl) {
        this.lastUrl = lastUrl;
    }

    public String getLastUrl() {
        return lastUrl;
    }

    public void setLastUrl(String lastUrl) {
        this.lastUrl = lastUrl;
    }
}
