package app.ui.callbacks;

import android.content.Context;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import org.json.JSONObject;

import app.backup.BackupData;
import app.backup.BackupFiles;
import app.db.tasks.LayoutHelper;
import app.db.tasks.Record;
import app.db.tasks.TransactionRepository;
import I3.ProfileManager;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase;

/**
 * Asks before a backup is restored; on yes the restore runs on its own thread. Mode 0 (a backup
 * of everything) first replaces the profile's database with the one in the backup; both modes
 * then take over the saved settings and add the backup's accounts and categories that are
 * missing.
 */
public final class RestoreRunnable implements Runnable {
    public final LayoutHelper helper;
    public final BackupData backup;
    public final int mode;

    public RestoreRunnable(LayoutHelper helper, BackupData backup, int mode) {
        this.helper = helper;
        this.backup = backup;
        this.mode = mode;
    }

    @Override
    public void run() {
        ScaledFontActivity activity = (ScaledFontActivity) helper.owner;
        if (activity.isFinishing()) return;
        ThemedDialogBuilder builder = new ThemedDialogBuilder(activity);
        builder.setTitleRes(R.string.restore_confirm_title);
        builder.setMessageRes(R.string.restore_confirm_message);
        builder.setPositiveAction(R.string.restore_db, (dialog, which) -> new Thread(this::restore).start());
        builder.setNegativeAction(android.R.string.cancel, null);
        builder.show();
    }

    /** Runs off the UI thread; failures go to the helper's error report. */
    public void restore() {
        Context context = ((ScaledFontActivity) helper.owner).getApplicationContext();
        try {
            if (mode == 0 && backup.hasData()) {
                byte[] database = (byte[]) backup.payload;
                BackupFiles.checkDatabase(context, database);
                AppDatabase.closeInstance();
                BackupFiles.writeDatabase(context, ProfileManager.currentProfileId(context), database);
                AppDatabase.getInstance(context);
            }
            BackupFiles.restoreSettings(context, backup);
            TransactionRepository repository = new TransactionRepository(context);
            for (Object account : backup.accounts) {
                String name = nameOf(account);
                if (!name.isEmpty()) repository.tagDao.addRecord(new Record(name));
            }
            for (Object category : backup.categories) {
                String name = nameOf(category);
                boolean income = category instanceof JSONObject && ((JSONObject) category).optBoolean("income");
                if (!name.isEmpty()) addCategory(repository, name, income);
            }
            helper.runOnUiThread(new RestoreResultRunnable(helper, 0));
        } catch (Exception e) {
            helper.reportError(e);
        }
    }

    /** An entry is a plain name or an object with a "name". */
    private static String nameOf(Object entry) {
        String name = entry instanceof JSONObject ? ((JSONObject) entry).optString("name", "") : String.valueOf(entry);
        return name.trim();
    }

    private static void addCategory(TransactionRepository repository, String name, boolean income) {
        DBUtil.performBlocking(repository.database, false, true, connection -> {
            try (SQLiteStatement statement = connection.prepare(
                    "INSERT OR IGNORE INTO category_type (category, is_income) VALUES (?, ?)")) {
                statement.bindText(1, name);
                statement.bindLong(2, income ? 1 : 0);
                statement.step();
            }
            return null;
        });
    }
}
