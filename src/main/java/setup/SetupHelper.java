package setup;

import android.app.Activity;

import I3.DateFormats;
import R5.AmountFormatter;

/** After the language of the setup changed: the cached number and date formats are read anew. */
public final class SetupHelper {
    private SetupHelper() {
    }

    /** With {@code recreate} the screen is also built again in the new formats. */
    public static void update(Activity activity, boolean recreate) {
        AmountFormatter.reloadFormat(activity);
        DateFormats.reset(activity);
        if (recreate) activity.recreate();
    }
}
