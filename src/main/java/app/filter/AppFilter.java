package app.filter;

import android.content.Context;

import java.util.HashSet;

/** The apps whose notifications the user chose to learn bookings from. */
public final class AppFilter {
    private AppFilter() {
    }

    public static HashSet getNotifyApps(Context context) {
        return app.util2.AppUtils.getNotifyApps(context);
    }
}
