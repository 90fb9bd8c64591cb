package com.quasavel.cub.ui.webview;

/**
 * 网页加载指定url事件
 */
public class WebRefreshEvent {
    private String url;

    public WebRefreshEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
