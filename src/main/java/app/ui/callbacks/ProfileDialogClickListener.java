/*
 * Answers a profile settings dialog button by running ExecutorTask 27 over the stored names and
 * ids on the data manager's executor, with a MultiTaskRunnable for the activity, names and
 * position as its follow-up. Which button was pressed is ignored.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import java.util.ArrayList;

import app.db.tasks.TransactionRepository;
import app.notify.ExecutorTask;

public final class ProfileDialogClickListener implements DialogInterface.OnClickListener {

    public final ProfileSettingsActivity activity;
    public final ArrayList names;
    public final ArrayList ids;
    public final int position;

    public ProfileDialogClickListener(final ProfileSettingsActivity activity, final ArrayList names, final ArrayList ids, final int position) {
        this.activity = activity;
        this.names = names;
        this.ids = ids;
        this.position = position;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final ProfileSettingsActivity activity = this.activity;
        final TransactionRepository dataManager = activity.dataManager;
        // The same names list goes to both the task and the follow-up runnable.
        final MultiTaskRunnable r = new MultiTaskRunnable(activity, this.names, this.position, 3);
        dataManager.executor.execute(new ExecutorTask(dataManager, (Object)this.names, (Object)this.ids, (Object)r, 27));
    }
}
