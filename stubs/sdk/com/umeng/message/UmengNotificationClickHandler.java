// Stand-in for the Umeng push SDK (not served here): default actions for a tapped push notification.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import java.util.Map;

public class UmengNotificationClickHandler {
    /** Opens the push's activity, handing it the push JSON as "body" (see UmengNotifyClickActivity) and each extra as an intent extra. */
    public void openActivity(Context context, UMessage msg) {
        open(context, new Intent().setClassName(context, msg.activity), msg);
    }

    public void launchApp(Context context, UMessage msg) {
        open(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), msg);
    }

    /** Nothing is kept for a shown notification, so a dismissal needs no clean-up. */
    public void dismissNotification(Context context, UMessage msg) {
    }

    private static void open(Context context, Intent intent, UMessage msg) {
        if (msg.extra != null) {
            for (Map.Entry<String, String> e : msg.extra.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        context.startActivity(intent.putExtra("body", msg.getRaw().toString()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
