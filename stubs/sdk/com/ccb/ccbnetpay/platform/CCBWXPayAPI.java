// Stand-in for the CCB pay SDK (not served here): holds the app's one WeChat API, made by the real WeChat SDK.
package com.ccb.ccbnetpay.platform;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CCBWXPayAPI {
    private static final CCBWXPayAPI instance = new CCBWXPayAPI();
    private IWXAPI wxApi;

    public static CCBWXPayAPI getInstance() {
        return instance;
    }

    public void init(Context context, String wxAppId) {
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), wxAppId, true);
        wxApi.registerApp(wxAppId);
    }

    public IWXAPI getWxAPI() {
        return wxApi;
    }
}
