// Stand-in for the Umeng push SDK (not served here): the default handling of an arriving push posts an Android notification.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

import java.util.Deque;

public class UmengMessageHandler {
    private static final String CHANNEL = "umeng_push";
    private static int nextId;

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        int id = ++nextId;
        String body = msg.getRaw().toString();
        notification.contentIntent = proxy(context, NotificationClickReceiver.CLICK, body, id);
        notification.deleteIntent = proxy(context, NotificationClickReceiver.DISMISS, body, id);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, notification);
        PushAgent agent = PushAgent.getInstance(context);
        Deque<Integer> shown = agent.shown;
        shown.add(id);
        while (agent.displayNumber > 0 && shown.size() > agent.displayNumber) {
            nm.cancel(shown.poll());
        }
    }

    /** A custom message carries data for the app only; nothing is shown for it. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public Notification getNotification(Context context, UMessage msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true)
                .build();
    }

    private static PendingIntent proxy(Context context, String action, String body, int id) {
        Intent intent = new Intent(context, NotificationClickReceiver.class).setAction(action).putExtra("body", body);
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
