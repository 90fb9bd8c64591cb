package com.quasavel.cub.weixin;

/**
 * The WeChat auth code, posted sticky by WXEntryActivity.
 */
public class WXLoginCodeEvent {
    private final String code;

    public WXLoginCodeEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
