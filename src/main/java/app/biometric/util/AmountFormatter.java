package app.biometric.util;

import android.content.Context;

import I3.AppSettings;

/** Static helpers of the booking screens. */
public final class AmountFormatter {
    private AmountFormatter() {
    }

    /** True when bookings record their place and the app may read the location. */
    public static boolean locationEnabled(Context context) {
        return new AppSettings(context).recordsLocation()
                && (context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0
                || context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0);
    }
}
