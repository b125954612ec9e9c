package app.biometric.util;

import java.util.List;

/**
 * Tells whether two buffered notifications report the same payment: both come from the same app
 * and either carry the same notification key (one notification updated) or name the same amounts
 * within five minutes of each other (a payment announced twice).
 */
public final class DuplicateDetector {
    static final long WINDOW_MS = 5 * 60 * 1000L;

    private DuplicateDetector() {
    }

    public static boolean isDuplicate(String app, String key, long time, List amounts,
                                      String otherApp, String otherKey, long otherTime, List otherAmounts) {
        if (app == null || !app.equals(otherApp)) return false;
        if (key != null && !key.isEmpty() && key.equals(otherKey)) return true;
        return Math.abs(time - otherTime) <= WINDOW_MS && !amounts.isEmpty() && amounts.equals(otherAmounts);
    }
}
