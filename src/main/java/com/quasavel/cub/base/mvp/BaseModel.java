/*
 * Generic response envelope; BaseObserver compares its code to decide whether data reaches
 * onSuccess.
 */
package com.quasavel.cub.base.mvp;

import java.io.Serializable;

/**
 * 描述：接口返回的通用结构 {code, msg, data}
 */
public class BaseModel<T> implements Serializable {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
