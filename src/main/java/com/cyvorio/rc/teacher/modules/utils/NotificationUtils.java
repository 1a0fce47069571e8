/*
 * Both public entry points funnel into notify, which makes sure the messages channel exists,
 * builds a tap intent to MainActivity, and posts with a fixed id for each kind. Because the ids
 * are fixed, a new notification of one kind replaces the earlier one of that kind instead of
 * stacking. Homework pushes and IM messages use different ids, so one of each can show at the same
 * time.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.cyvorio.im.immessage.IMUIMessage;
import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.solsabex.framework.utils.BaseApp;

/**
 * 通知栏消息: tells the teacher of what arrived while the app is in the background; a tap opens
 * the app.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "messages";
    private static final int ID_IM_MESSAGE = 1;

    private static final int ID_NEW_HOMEWORK = 2;

    /**
     * A pushed message: its title and content, with the sender's head photo (may be null) as the large icon.
     */
    public static void notifyNewHomework(String title, String content, Bitmap icon) {
        notify(ID_NEW_HOMEWORK, title, content, icon);
    }

    public static void notifyIMMessage(IMUIMessage message) {
        // IM notifications always use the app name as the title, the message's display text as the
        // content, and no large icon.
        notify(ID_IM_MESSAGE, BaseApp.getAppContext().getString(R.string.app_name), message.getDisplayText(), null);
    }

    /** Posts the notification on the messages channel; a tap opens the app and clears it. */
    private static void notify(int id, String title, String content, Bitmap icon) {
        Context context = BaseApp.getAppContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Recreating a channel with an existing id keeps that channel, so calling this on every
        // post doesn't add duplicates; NotificationChannel requires API 26 or higher.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT));
        // Request code 0 with the same Intent on every post yields the same PendingIntent, which
        // both notification kinds share.
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        // The small icon is the app's own icon, read from ApplicationInfo.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build());
    }
}
