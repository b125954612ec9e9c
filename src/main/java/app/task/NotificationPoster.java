package app.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** Posts the reminder for due scheduled bookings; a newer reminder replaces the shown one. */
public final class NotificationPoster {
    /** One reminder at a time, so every post uses the same id. */
    public static final int REMINDER_ID = 1001;

    public final NotificationManager manager;

    public NotificationPoster(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void post(Notification notification) {
        if (manager != null) {
            manager.notify(REMINDER_ID, notification);
        }
    }
}
