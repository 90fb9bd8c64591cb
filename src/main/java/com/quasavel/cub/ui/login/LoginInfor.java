/*
 * Serializable login result; LoginActivity stores only the authorization string after WeChat
 * login, and timeout is carried but not read there.
 */
package com.quasavel.cub.ui.login;

import java.io.Serializable;

public class LoginInfor implements Serializable {
    public String authorization; //授权信息
    public long timeout; //过期时间

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
