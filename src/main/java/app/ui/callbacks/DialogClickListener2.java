/*
 * Dialog button handler whose integer mode picks the screen it acts on and how target is cast.
 * Depending on the mode it clears a screen's filters and reloads it, queues work on a repository
 * executor, closes a screen, or picks an attachment source. target is untyped, so the caller must
 * pair each mode with the matching object; a mismatch only shows as a ClassCastException when the
 * button is pressed. Any mode outside 0 to 8 falls through to the statement-batch branch.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import app.db.tasks.PostDbTask;
import app.db.tasks.TaskRunner;
import app.db.tasks.TransactionRepository;
import app.export.ExpenseHelper;

import de.obrevik.ausgaben.ui.AliasEditActivity;
import de.obrevik.ausgaben.ui.DepotActivity;
import de.obrevik.ausgaben.ui.NotificationBatchActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.ScheduledActivity;
import de.obrevik.ausgaben.ui.SecurityHistoryActivity;
import de.obrevik.ausgaben.ui.StatementBatchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;

    public DialogClickListener2(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            // Queues work for the alias whose id is read from the activity's unusedHelper, as a
            // TaskRunner on the search service's listener cast to an ExecutorService, with
            // AliasEditActionTask mode 2 as the follow-up.
            case 0:
                AliasEditActivity activity = (AliasEditActivity) this.target;
                TransactionRepository helper = activity.helper;
                long aliasId = activity.unusedHelper.rowId;
                AliasEditActionTask task = new AliasEditActionTask(activity, 2);
                ExpenseHelper expenseHelper = helper.searchService;
                ((ExecutorService) expenseHelper.listener)
                        .execute(new TaskRunner(expenseHelper, aliasId, task, 1));
                return;
            case 1:
                DepotActivity activity2 = (DepotActivity) this.target;
                // Resets the depot filters to empty text with no date bounds, showNonZero on and
                // showZero off, then reloads.
                activity2.filterText = "";
                activity2.filterStart = null;
                activity2.filterEnd = null;
                activity2.showNonZero = true;
                activity2.showZero = false;
                activity2.loadDepot();
                return;
            case 2:
                MainNavigator activity3 = (MainNavigator) this.target;
                activity3.getClass();
                activity3.mainActivity.clearSearchAndFilter();
                return;
            case 3:
                ((NotificationBatchActivity) this.target).finish();
                return;
            case 4:
                ProfileSettingsActivity activity4 = (ProfileSettingsActivity) this.target;
                TransactionRepository dataManager = activity4.dataManager;
                // The task is wrapped in a PostDbTask and handed to the data manager's executor,
                // so it runs there rather than inside the click callback.
                ProfileSettingsTask profileTask = new ProfileSettingsTask(activity4, 4);
                dataManager.executor.execute(new PostDbTask(dataManager, profileTask, 0));
                return;
            case 5:
                ((ProfileSettingsTask) this.target).run();
                return;
            case 6:
                AttachmentPicker manager = (AttachmentPicker) this.target;
                if (which < 0) {
                    manager.modeHandler.getClass();
                    manager.takePhoto();
                    return;
                }
                if (which == 0) {
                    manager.takePhoto();
                    return;
                } else if (which == 1) {
                    manager.pickImageLauncher.launch("image/*");
                    return;
                } else {
                    manager.pickPdfLauncher.launch(new String[] {"application/pdf"});
                    return;
                }
            case 7:
                ScheduledActivity activity5 = (ScheduledActivity) this.target;
                // Turns all three booking kinds back on and clears the account filter, search
                // query and date bounds before the list is rebuilt.
                activity5.showTransfer = true;
                activity5.showExpense = true;
                activity5.showIncome = true;
                activity5.filterAccount = "";
                activity5.searchQuery = "";
                activity5.minDate = null;
                activity5.maxDate = null;
                activity5.rebuildList();
                return;
            case 8:
                SecurityHistoryActivity activity6 = (SecurityHistoryActivity) this.target;
                // Clears the type filter and the date range that refreshList reads, then reloads.
                activity6.typeFilter.clear();
                activity6.filterFrom = null;
                activity6.filterTo = null;
                activity6.reloadList();
                return;
            default:
                StatementBatchActivity activity7 = (StatementBatchActivity) this.target;
                // Deletes each pending statement's file, whose path is kept in category, and nulls
                // the field; entries with a null category are skipped.
                for (PendingStatement p : (ArrayList<PendingStatement>) activity7.drafts) {
                    if (p.category != null) {
                        new File(p.category).delete();
                        p.category = null;
                    }
                }
                activity7.finish();
        }
    }
}
