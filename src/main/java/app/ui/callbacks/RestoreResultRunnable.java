package app.ui.callbacks;

import android.content.Intent;
import android.widget.Toast;

import app.db.tasks.LayoutHelper;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.OnboardingActivity;

/**
 * Tells the user how a restore from a backup ended: 0 done (the screen is rebuilt with the restored
 * data; the onboarding goes on to the main screen), 1 the password was wrong (it is asked again),
 * 2 the backup held nothing to restore.
 */
public final class RestoreResultRunnable implements Runnable {
    public final LayoutHelper helper;
    public final int result;

    public RestoreResultRunnable(LayoutHelper helper, int result) {
        this.helper = helper;
        this.result = result;
    }

    @Override
    public void run() {
        ScaledFontActivity activity = (ScaledFontActivity) helper.owner;
        if (activity.isFinishing()) return;
        if (result == 0) {
            Toast.makeText(activity, R.string.kmy_changes_restored, Toast.LENGTH_LONG).show();
            if (!(activity instanceof OnboardingActivity)) {
                activity.recreate();
                return;
            }
            // The restore set the profile up: the onboarding leads on to the main screen as its
            // "Fertig" does, without writing its own fields over the restored settings.
            activity.startActivity(new Intent(activity, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            activity.finish();
        } else if (result == 1) {
            Toast.makeText(activity, R.string.restore_wrong_password, Toast.LENGTH_LONG).show();
            HostedDialogFragment.showDialog(activity, "dlg_backupPassword", null);
        } else {
            Toast.makeText(activity, R.string.restore_nothing, Toast.LENGTH_LONG).show();
        }
    }
}
