package app.ui.callbacks;

import android.content.DialogInterface;

import app.db.tasks.DbTaskRunnable;
import app.db.tasks.TransactionRepository;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import java.util.ArrayList;

/**
 * Confirms deleting the chosen accounts and depots with all their bookings. The deletion runs on
 * the repository's executor; afterwards their stored settings go and the count is shown.
 */
public final class DeleteAccountsConfirmListener implements DialogInterface.OnClickListener {
    public final ProfileSettingsActivity activity;
    public final ArrayList<String> accountNames;
    public final ArrayList<String> depotNames;
    public final int total;

    public DeleteAccountsConfirmListener(ProfileSettingsActivity activity, ArrayList<String> accountNames, ArrayList<String> depotNames, int total) {
        this.activity = activity;
        this.accountNames = accountNames;
        this.depotNames = depotNames;
        this.total = total;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TransactionRepository repository = activity.dataManager;
        ArrayList<String> all = new ArrayList<>(accountNames);
        all.addAll(depotNames);
        repository.executor.execute(new DbTaskRunnable(repository, accountNames, depotNames, 11));
        // The executor runs one task at a time, so this posts only after the deletion.
        repository.executor.execute(() -> repository.mainHandler.post(new ChangeRunnable(activity, total, all, 3)));
    }
}
