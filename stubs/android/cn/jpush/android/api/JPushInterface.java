package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Set;

/**
 * Stand-in for JPush (a push service, not served): setting an alias and tags always succeeds
 * (code 0). Nothing pushes by itself; notify and message are the push service delivering to
 * this app, as JPush's SDK does: a notification is shown and the app's receiver is told
 * (NOTIFICATION_RECEIVED), and tapping it tells the receiver it was opened (NOTIFICATION_OPENED);
 * a custom message goes to the receiver alone (MESSAGE_RECEIVED).
 */
public class JPushInterface {
    private static int nextId = 1;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        // Answers code 0 at once without contacting anything; real JPush sets the alias and tags
        // through its server and can answer error codes.
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    /** Shows a notification with its extras (JSON); answers its id. */
    public static int notify(Context context, String title, String alert, String extras) {
        int id = nextId++;
        Intent received = push(context, "cn.jpush.android.intent.NOTIFICATION_RECEIVED", extras)
                .putExtra("cn.jpush.android.NOTIFICATION_ID", id)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title)
                .putExtra("cn.jpush.android.ALERT", alert);
        Intent opened = new Intent(received).setAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("jpush", "推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "jpush");
        } else {
            builder = new Notification.Builder(context);
        }
        manager.notify(id, builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(alert)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
        context.sendBroadcast(received);
        return id;
    }

    /** Delivers a custom message with its extras (JSON). */
    public static void message(Context context, String message, String extras) {
        context.sendBroadcast(push(context, "cn.jpush.android.intent.MESSAGE_RECEIVED", extras).putExtra("cn.jpush.android.MESSAGE", message));
    }

    private static Intent push(Context context, String action, String extras) {
        return new Intent(action).setPackage(context.getPackageName()).addCategory(context.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extras);
    }
}
