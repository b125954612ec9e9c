package app.ui.callbacks;

import android.widget.Toast;

import app.db.tasks.LayoutHelper;

import de.obrevik.ausgaben.R;

/**
 * Tells the user how a restore from a backup ended: 0 done (the screen is rebuilt with the restored
 * data), 1 the password was wrong (it is asked again), 2 the backup held nothing to restore.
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
            activity.recreate();
        } else if (result == 1) {
            Toast.makeText(activity, R.string.restore_wrong_password, Toast.LENGTH_LONG).show();
            HostedDialogFragment.showDialog(activity, "dlg_backupPassword", null);
        } else {
            Toast.makeText(activity, R.string.restore_nothing, Toast.LENGTH_LONG).show();
        }
    }
}
