package app.ui.callbacks;

import android.content.DialogInterface;
import android.widget.Toast;

import app.db.tasks.PostDbTask;
import app.db.tasks.TransactionRepository;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.SettingsActivity;

/**
 * Confirmed reset of the settings screen (kind 1): the active profile's database is emptied on
 * the repository's thread, then a toast reports it.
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
        repository.executor.execute(new PostDbTask(repository,
                () -> Toast.makeText(activity, R.string.reset_done, Toast.LENGTH_LONG).show(), 0));
    }
}
