/*
 * Receives the WeChat SDK callback intent and closes itself at once. An authorisation response's
 * code is posted as a sticky WXLoginCodeEvent, so a screen that registers later still gets it.
 */
package com.quasavel.cub.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.quasavel.cub.weixin.WXLoginCodeEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Called back by the WeChat app after authorisation or sharing. An auth response's code goes on
 * as the sticky WXLoginCodeEvent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the intent and calls onReq or onResp on this activity.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        // Finishes in onCreate, so the activity is never shown.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth responses are forwarded; share and other responses are dropped.
        if (resp instanceof SendAuth.Resp) {
            EventBus.getDefault().postSticky(new WXLoginCodeEvent(((SendAuth.Resp) resp).code));
        }
    }
}
