// Part of the Umeng push stand-in: a tap on or dismissal of one of its notifications goes to the app's click handler.
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickReceiver extends BroadcastReceiver {
    static final String CLICK = "com.umeng.message.CLICK";
    static final String DISMISS = "com.umeng.message.DISMISS";

    @Override
    public void onReceive(Context context, Intent intent) {
        UMessage msg;
        try {
            msg = new UMessage(new JSONObject(intent.getStringExtra("body")));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        UmengNotificationClickHandler handler = PushAgent.getInstance(context).clickHandler;
        if (DISMISS.equals(intent.getAction())) {
            handler.dismissNotification(context, msg);
        } else if ("go_activity".equals(msg.after_open)) {
            handler.openActivity(context, msg);
        } else {
            handler.launchApp(context, msg);
        }
    }
}
