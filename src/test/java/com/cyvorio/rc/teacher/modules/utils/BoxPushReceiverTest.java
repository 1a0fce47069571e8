/*
 * Sends the push action to this app's own receiver with a JSON message, and waits for that message
 * to become a single notification whose title and text come from the JSON.
 */
package com.cyvorio.rc.teacher.modules.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyvorio.base.service.push.BaiduPushReceiver;
import com.cyvorio.rc.teacher.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A pushed message reaches the app's receiver (from the manifest) and becomes a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxPushReceiverTest {

    @Test
    public void pushedMessageBecomesANotification() {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app. headPhoto is empty, so the test does not
        // depend on a photo.
        app.sendBroadcast(new Intent(BaiduPushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", "{\"title\":\"新作业\",\"content\":\"三年级1班的作业已提交\",\"headPhoto\":\"\"}"));
        final ShadowNotificationManager manager = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Exactly one notification, so one push makes only one notification.
        TestApp.waitFor(() -> manager.size() == 1);
        Notification notification = manager.getAllNotifications().get(0);
        assertEquals("新作业", notification.extras.getString(Notification.EXTRA_TITLE));
        // The JSON's content field becomes the notification's text.
        assertEquals("三年级1班的作业已提交", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
