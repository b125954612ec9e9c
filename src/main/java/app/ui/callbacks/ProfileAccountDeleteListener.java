/*
 * Both branches filter the accounts by the parallel selected flags and return without dismissing
 * the dialog when nothing is picked. Deletion builds a confirmation whose message counts depots
 * separately and hands the split name lists to ProfileDialogClickListener. Closing or reopening
 * derives the direction from the selection and submits UpdateAccountsTask, with a UiRunnable
 * callback, to the repository's executor.
 */
package app.ui.callbacks;

import android.view.View;

import app.db.tasks.Record;
import app.db.tasks.TransactionRepository;
import app.export.UiRunnable;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shared click handler for the account selection dialog. Action 0 asks for confirmation before
 * deleting the selected accounts. Any other action value closes or reopens them.
 */
public final class ProfileAccountDeleteListener implements View.OnClickListener {
   public final int action;
   public final ProfileSettingsActivity activity;
   public final List<Record> accounts;
   public final boolean[] selected;
   public final f.j_2 dialog;

   public ProfileAccountDeleteListener(
           ProfileSettingsActivity activity, List<Record> accounts, boolean[] selected, f.j_2 dialog, int action) {
      this.action = action;
      this.activity = activity;
      this.accounts = accounts;
      this.selected = selected;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      switch(this.action) {
      case 0: {
         ArrayList<Record> selectedAccounts = ProfileSettingsActivity.filterSelected(this.accounts, this.selected);
         if(!selectedAccounts.isEmpty()) {
            this.dialog.dismiss();
            ArrayList<String> accountNames = new ArrayList<>();
            ArrayList<String> depotNames = new ArrayList<>();
            for(Record account : selectedAccounts) {
               // type 7 marks a depot
               (account.kind == 7 ? depotNames : accountNames).add(account.label);
            }
            // The total counts every selected record; two accounts and one depot give 3, and the
            // depot message variant receives 3 and 1.
            int total = depotNames.size() + accountNames.size();
            String message = depotNames.isEmpty()
                    ? this.activity.getString(R.string.delete_accounts_confirm_message, Integer.valueOf(total))
                    : this.activity.getString(R.string.delete_accounts_confirm_message_with_depots, Integer.valueOf(total),
                    Integer.valueOf(depotNames.size()));
            // Nothing is deleted here: the two name lists and the total go to
            // ProfileDialogClickListener, which is attached under the delete label.
            ThemedDialogBuilder builder = new ThemedDialogBuilder(this.activity, 0);
            builder.z(R.string.delete_account_confirm_title);
            ((f.f_2) builder.source).f = message;
            builder.w(R.string.delete, new ProfileDialogClickListener(this.activity, accountNames, depotNames, total));
            builder.p();
         }
         break;
      }
      default: {
         ArrayList<Record> selectedAccounts = ProfileSettingsActivity.filterSelected(this.accounts, this.selected);
         if(!selectedAccounts.isEmpty()) {
            this.dialog.dismiss();
            // This stays true only if every selected account is closed. A single open account
            // makes it false.
            boolean allClosed = true;

            // The scan stops at the first open account, so with one closed and one open account
            // allClosed ends false and both are closed.
            Iterator<Record> iterator = selectedAccounts.iterator();
            while(iterator.hasNext()) {
               Record account = iterator.next();
               if(!account.closed) {
                  allClosed = false;
                  break;
               }
            }

            // Names are gathered in selection order; only labels, not records, reach the task and
            // the callback.
            ArrayList<String> names = new ArrayList<>();
            Iterator<Record> nameIterator = selectedAccounts.iterator();

            while(nameIterator.hasNext()) {
               Record account = nameIterator.next();
               names.add(account.label);
            }

            TransactionRepository repository = this.activity.dataManager;
            // The callback gets allClosed itself, not its negation.
            UiRunnable callback = new UiRunnable(this.activity, allClosed, names, 5);
            // The task receives the negation of allClosed: an all-closed selection is reopened,
            // any other is closed.
            UpdateAccountsTask task = new UpdateAccountsTask(repository, names, !allClosed, callback, 5);
            // The update is submitted to the repository's executor instead of running inside the
            // click handler.
            repository.executor.execute(task);
         }
      }
      }

   }
}
