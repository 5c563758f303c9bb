/*
 * Robolectric test that hands MyFirebaseMessagingService the intents a Firebase message arrives as
 * and reads back the NotificationManager shadow. A message with a notification title and body
 * gives exactly one notification with that text, whose tap opens IntroActivity. A second message
 * with only data extras leaves the count at one.
 */
package com.selranix.orangeaidhearingaid;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selranix.orangeaidhearingaid.intro.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A push message becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void messageGivesANotificationThatOpensTheIntro() {
        Context app = RuntimeEnvironment.getApplication();
        // The gcm.notification extras carry the notification's title and body, and
        // google.message_id gives the message its id.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("google.message_id", "m1")
                .putExtra("gcm.notification.title", "보청기")
                .putExtra("gcm.notification.body", "배터리를 확인하세요");
        // startCommand hands the intent to the running service as the system would; create alone
        // delivers no message.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("보청기", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("배터리를 확인하세요", shadowOf(shown.get(0)).getContentText());
        // getSavedIntent reads the intent wrapped in the notification's PendingIntent, which shows
        // what a tap opens.
        Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), opened.getComponent().getClassName());

        // A message with only a data payload has nothing to show.
        Intent dataOnly = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("google.message_id", "m2")
                .putExtra("battery", "low");
        Robolectric.buildService(MyFirebaseMessagingService.class, dataOnly).create().startCommand(0, 1);
        // Still 1: the data-only message added no notification to the one posted before.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }
}
