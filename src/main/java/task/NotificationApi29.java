package task;

import android.app.Notification;

/** The API 29 steps of building a notification, with the defaults of a compat builder. */
public final class NotificationApi29 {
    private NotificationApi29() {
    }

    /** Lets the system add its suggested actions (replies, links) to the notification. */
    public static void applySystemActions(Notification.Builder builder) {
        builder.setAllowSystemGeneratedContextualActions(true);
    }

    /** The notification shows as no bubble. */
    public static void applyBubble(Notification.Builder builder) {
        builder.setBubbleMetadata(null);
    }
}
