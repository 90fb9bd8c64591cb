package com.quasavel.cub.weixin;

/**
 * The WeChat pay result (BaseResp.ErrCode: 0 ok, -2 cancelled), posted sticky by WXPayEntryActivity.
 */
public class WXPayCodeEvent {
    private final int code;

    public WXPayCodeEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
