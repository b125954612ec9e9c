package app.refresh;

import android.content.Context;

import app.service.NotificationSync;
import app.widget.WidgetProviderBase;

/** Brings what shows outside the screens (widgets; with full also the notification cache) up to date after a settings change. */
public final class Refresher {
    private Refresher() {
    }

    public static void refresh(Context context, boolean full) {
        WidgetProviderBase.sendUpdateBroadcast(context);
        if (full) NotificationSync.update(context);
    }
}
