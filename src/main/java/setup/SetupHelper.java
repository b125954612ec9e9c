package setup;

import android.app.Activity;

import I3.DateFormats;
import app.i18n.model.DeferredUiTask;
import R5.AmountFormatter;

/**
 * After the language of the setup changed: the cached number and date formats are read anew and
 * the translations of the language are loaded (DeferredUiTask 0) for the screens built next.
 */
public final class SetupHelper {
    private SetupHelper() {
    }

    /** seed asks the loader for the debug seeding of the base translations first. */
    public static void update(Activity activity, boolean seed) {
        AmountFormatter.reloadFormat(activity);
        DateFormats.reset(activity);
        new Thread(new DeferredUiTask(0, activity.getApplicationContext(), seed)).start();
    }
}
