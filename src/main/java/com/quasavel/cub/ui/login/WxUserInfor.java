/*
 * Holds only the WeChat user's numeric id, read through getId.
 */
package com.quasavel.cub.ui.login;

import java.io.Serializable;

/**
 * 微信用户信息
 */
public class WxUserInfor implements Serializable {
    private long id;

    public long getId() {
        return id;
    }
}
