package app.ui.callbacks;

import android.content.DialogInterface;

import app.db.tasks.PostDbTask;
import app.db.tasks.TransactionRepository;
import de.obrevik.ausgaben.ui.SettingsActivity;

/**
 * Confirmed reset of the settings screen (kind 1): the active profile's database is emptied on
 * the repository's thread, then {@link SettingsResetTask} kind 0 wipes all app data and restarts.
 */
public final class ResetDatabaseListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final int kind;

    public ResetDatabaseListener(SettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TransactionRepository repository = activity.repository;
        repository.executor.execute(new PostDbTask(repository, new SettingsResetTask(activity, 0), 0));
    }
}
