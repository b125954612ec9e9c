package app.task;

import android.content.Context;

import I3.AppSettings;

/** The app's stored language tags (its language setting), "" when none is chosen. */
public final class LocaleTags {

    private LocaleTags() {
    }

    public static String getLanguageTags(Context context) {
        return new AppSettings(context).getLanguageTags();
    }
}
