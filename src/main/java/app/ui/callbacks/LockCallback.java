package app.ui.callbacks;

import app.util2.AppUtils;
import de.obrevik.ausgaben.AusgabenApp;
import de.obrevik.ausgaben.ui.LockActivity;

/**
 * Authentication callback for {@link LockActivity}: shows errors on the lock screen and
 * unlocks the app on success.
 */
public final class LockCallback extends AppUtils {
    public final LockActivity activity;

    public LockCallback(LockActivity activity) {
        this.activity = activity;
    }

    /** A lock callback has no log files. */
    @Override
    public String[] getFilePaths() {
        return new String[0];
    }

    @Override
    public final void onReset() {
        // Success: mark the app as unlocked and close the lock window.
        AusgabenApp application = (AusgabenApp) activity.getApplication();
        // unlocked is set before the window closes, so whatever resumes next already sees the app
        // unlocked.
        application.unlocked = true;
        application.lockShown = false;
        activity.finish();
    }

    @Override
    public final void onLogMessage(int what, CharSequence text) {
        // Codes 10, 13 and 5 leave the app; any other error is shown as text.
        if (what == 10 || what == 13 || what == 5) {
            // finishAffinity closes this task's activities below the lock screen too, not only the
            // lock screen. The next start shows the lock again.
            ((AusgabenApp) activity.getApplication()).lockShown = false;
            activity.finishAffinity();
            return;
        }
        activity.messageText.setText(text);
    }
}
