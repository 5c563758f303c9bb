/*
 * Turns each incoming Firebase Cloud Messaging message that has a notification part into a system
 * notification with that title and body. Tapping the notification opens IntroActivity, and
 * messages with only data are ignored here.
 */
package com.selranix.orangeaidhearingaid;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selranix.orangeaidhearingaid.intro.IntroActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A message with only a data payload has no notification part to show.
        if (remoteMessage.getNotification() == null) return;

        String messageTitle = remoteMessage.getNotification().getTitle();
        String messageBody = remoteMessage.getNotification().getBody();

        sendNotification(messageTitle, messageBody);
    }

    private void sendNotification(String messageTitle, String messageBody) {
        Intent intent = new Intent(this, IntroActivity.class);
        // SINGLE_TOP together with CLEAR_TOP reuses an existing IntroActivity and removes the
        // activities above it, instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The fixed request code 1 with FLAG_UPDATE_CURRENT keeps a single pending intent, updated
        // from each new intent rather than duplicated.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification once it is tapped. Public visibility shows its
        // content on the lock screen, and it plays the default notification sound.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_info_outline)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.logomini))
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setColor(Color.BLACK)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed notification ID 0 makes each new message replace the previous notification
        // rather than add another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
