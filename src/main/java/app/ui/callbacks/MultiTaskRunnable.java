package app.ui.callbacks;

import android.content.Context;
import android.widget.Toast;

import app.backup.BackupData;
import app.backup.BackupFiles;
import app.db.tasks.FileStorage;
import app.db.tasks.LayoutHelper;
import I3.ProfileManager;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase;

/**
 * Restores a backup after the user chose what to take: mode 0 the data (the profile's database is
 * replaced), 1 the settings, 2 both. Runs on its own thread. Kind 1 reports through the
 * LayoutHelper host, any other kind through the FileStorage host's activity. Kind 3 follows the
 * deletion of accounts instead (ProfileDialogClickListener).
 */
public final class MultiTaskRunnable implements Runnable {
    public final int kind;
    public final Object host;
    public final int mode;
    public final BackupData backup;
    /** Kind 3: the names of the deleted accounts, whose places go; mode holds the deleted count. */
    public final java.util.ArrayList names;

    public MultiTaskRunnable(Object host, int mode, BackupData backup, int kind) {
        this.kind = kind;
        this.host = host;
        this.mode = mode;
        this.backup = backup;
        this.names = null;
    }

    public MultiTaskRunnable(Object host, java.util.ArrayList names, int count, int kind) {
        this.kind = kind;
        this.host = host;
        this.mode = count;
        this.backup = null;
        this.names = names;
    }

    @Override
    public void run() {
        if (kind == 3) {
            // After the accounts were deleted (ExecutorTask kind 27): their places go and the count is shown.
            ((android.app.Activity) host).runOnUiThread(new ChangeRunnable(host, mode, names, 3));
            return;
        }
        ScaledFontActivity activity = (ScaledFontActivity) (kind == 1 ? ((LayoutHelper) host).owner : ((FileStorage) host).activity);
        Context context = activity.getApplicationContext();
        try {
            if (mode != 1 && backup.hasData()) {
                byte[] database = (byte[]) backup.payload;
                BackupFiles.checkDatabase(context, database);
                AppDatabase.closeInstance();
                BackupFiles.writeDatabase(context, ProfileManager.currentProfileId(context), database);
                AppDatabase.getInstance(context);
            }
            if (mode != 0) BackupFiles.restoreSettings(context, backup);
            if (kind == 1) {
                ((LayoutHelper) host).runOnUiThread(new RestoreResultRunnable((LayoutHelper) host, 0));
            } else {
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, R.string.kmy_changes_restored, Toast.LENGTH_LONG).show();
                    activity.recreate();
                });
            }
        } catch (Exception e) {
            if (kind == 1) {
                ((LayoutHelper) host).reportError(e);
            } else {
                activity.runOnUiThread(new ActivityCallback(host, 22, String.valueOf(e.getMessage())));
            }
        }
    }
}
