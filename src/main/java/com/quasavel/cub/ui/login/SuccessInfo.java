/*
 * Serializable result shared by the registration requests: status decides which branch each caller
 * takes, and falseMsg is carried alongside it.
 */
package com.quasavel.cub.ui.login;

import java.io.Serializable;

public class SuccessInfo implements Serializable {

    private String falseMsg;
    private boolean status;

    public String getFalseMsg() {
        return falseMsg;
    }

    public void setFalseMsg(String falseMsg) {
        this.falseMsg = falseMsg;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

}
