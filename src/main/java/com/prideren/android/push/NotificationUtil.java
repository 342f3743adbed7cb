/*
 * Posts push messages as system notifications and routes taps back into the app. The constructor
 * reads the app id and package name from the PushManager singleton's PushConfig and uses them as
 * channel id and channel name, so PushManager must be configured first. Each sendNotification call
 * first advances the shared notificationId, then picks the channel-based builder on API 26 and up
 * or the compat builder below it. Both builders call getPendingIntent, which reads that same
 * notificationId as its request code, so the id must be advanced before the builder runs.
 */
package com.prideren.android.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

/**
 * 通知工具类
 *
 */
public class NotificationUtil extends ContextWrapper {


    /**
     * Starts at 1, but sendNotification increments before use, so the first notification gets id
     * 2.
     */
    private int notificationId = 1;
    /**
     * Wrap limit for notificationId, which keeps ids within 1..100; a new notification with an id
     * still in use replaces the old one.
     */
    private int MAX_MESSAG_NUMBER = 100;

    private PushConfig pushConfig;
    private String channelId;
    private String channelName;
    private NotificationManager manager;


    public NotificationUtil(Context context) {
        super(context);

        // Throws if PushManager has no PushConfig yet, so construct this only after the config is
        // set.
        pushConfig = PushManager.getInstance().getPushConfig();
        channelId = pushConfig.getAppId();
        channelName = pushConfig.getPackageName();
    }

    /**
     * Fetched lazily and cached, because getSystemService needs the wrapped base context.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * 展示通知
     */
    public void sendNotification(PushMessage message) {

        // Worked example: at id 100 it is reset to 0 and then incremented to 1; otherwise, for
        // example, 5 becomes 6.
        if (notificationId == MAX_MESSAG_NUMBER) {
            notificationId = 0;
        }
        notificationId += 1;
        //判断平台版本
        int sdkVersion = Build.VERSION.SDK_INT;
        // Notification channels exist only from Android O; recreating a channel that already
        // exists with the same values does nothing.
        if (sdkVersion >= Build.VERSION_CODES.O) {
            //创建NotificationChannel
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            getManager().createNotificationChannel(channel);

            Notification notification = getChannelNotification(message).build();
            getManager().notify(notificationId, notification);
        } else {
            // Below O there are no channels, so the compat builder is used instead.
            Notification notification = getNotification_25(message).build();
            getManager().notify(notificationId, notification);
        }
    }


    /**
     * Builds on the channel created in sendNotification; auto-cancel removes the notification once
     * its content intent fires.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @SuppressLint("WrongConstant")
    public Notification.Builder getChannelNotification(PushMessage message) {

        return new Notification.Builder(getApplicationContext(), channelId)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setTicker(message.title)
                .setSmallIcon(PushManager.getInstance().getPushConfig().getNotifyIcon())
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationManager.IMPORTANCE_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setContentIntent(getPendingIntent(message))
                .setAutoCancel(true);

    }


    /**
     * The channel id is null because this path runs only below O, where channels are not used.
     */
    public NotificationCompat.Builder getNotification_25(PushMessage message) {
        return new NotificationCompat.Builder(getApplicationContext(), null)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setTicker(message.title)
                .setSmallIcon(PushManager.getInstance().getPushConfig().getNotifyIcon())
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setContentIntent(getPendingIntent(message))
                .setAutoCancel(true);
    }


    /**
     * An explicit broadcast to PushBroadcastReceiver with PushManager.INTENT_ACTION, which is the
     * action the receiver matches; the four extras are read back there into a PushMessage.
     */
    private PendingIntent getPendingIntent(PushMessage message) {
        // The request code is the notification's id, so each notification showing has its own
        // PendingIntent and extras.
        int requestCode = notificationId;
        Intent intent = new Intent(getApplicationContext(), PushBroadcastReceiver.class);
        intent.setAction(PushManager.INTENT_ACTION);
        intent.putExtra(PushManager.INTENT_NOTIFICATION_ID, message.id);
        intent.putExtra(PushManager.INTENT_NOTIFICATION_TITLE, message.title);
        intent.putExtra(PushManager.INTENT_NOTIFICATION_CONTENT, message.text);
        intent.putExtra(PushManager.INTENT_NOTIFICATION_BIZ, message.biz);
        //FLAG_UPDATE_CURRENT 如果已存在则更新其extras
        return PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
