package A;

import android.app.NotificationManager;
import android.content.Context;

/** NotificationManagerCompat; b is the platform NotificationManager. */
public final class l_2 {
    public final NotificationManager b;

    public l_2(Context context) {
        b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
