/*
 * Process-wide setup: keeps the Application in a static field for getContext, lets a system
 * property redirect the API and update URLs to one base, then initialises toasts, logging and
 * push.
 */
package com.quasavel.cub.base;

import android.app.Application;
import android.content.Context;

import com.hjq.toast.ToastUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.umenghelper.PushHelper;

/**
 * 描述：Application
 */
public class BaseApplication extends Application {
    /** 是否使用测试地址 */
    public static boolean isTest = false;
    /** 当前支付是否为建行支付(否则为微信支付) */
    public static boolean isGoCcbPay = false;
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so anything initialised below can already reach getContext.
        mContext = this;
        // The system property "cub.baseUrl" points the app at another host (e.g. a local server).
        String baseUrl = System.getProperty("cub.baseUrl");
        if (baseUrl != null && !baseUrl.isEmpty()) {
            BaseHttpContent.baseUrl = baseUrl;
            BaseHttpContent.baseUrlTest = baseUrl;
            BaseHttpContent.updateUrl = baseUrl + "/api/version/getVersionInfo";
        }
        ToastUtils.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        // preInit runs in every process of the app, the full push init only in the main one.
        PushHelper.preInit(this);
        if (PushHelper.isMainProcess(this)) {
            PushHelper.init(this);
        }
    }

    public static Context getContext() {
        return mContext;
    }
}
