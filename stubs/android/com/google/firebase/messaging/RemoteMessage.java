package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for Firebase's RemoteMessage: the message id and the notification's title and body,
 * read from the extras of the delivered intent ("gcm.notification." keys; a data-only message has
 * none).
 */
public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getMessageId() {
        return extras.getString("google.message_id");
    }

    /** Null when the message has no notification part, only a data payload. */
    public Notification getNotification() {
        for (String key : extras.keySet()) {
            if (key.startsWith("gcm.notification.")) {
                return new Notification();
            }
        }
        return null;
    }

    public class Notification {
        public String getTitle() {
            return extras.getString("gcm.notification.title");
        }

        public String getBody() {
            return extras.getString("gcm.notification.body");
        }
    }
}
