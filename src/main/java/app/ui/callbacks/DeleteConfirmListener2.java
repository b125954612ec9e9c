/*
 * Implements a two-step delete of a change log entry from the place history screen. Any mode other
 * than 0 shows a confirmation dialog, and its delete button gets a new listener in mode 0. Mode 0
 * then runs the delete on the account provider's executor, with a DispatchTask bound to the
 * activity as the callback.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import app.db.tasks.AccountProvider;
import app.db.tasks.ChangeLogEntry;
import app.db.tasks.TaskRunner;
import app.db.tasks.TransactionRepository;
import app.task.DispatchTask;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.PlaceHistoryActivity;

/** Dialog listener that asks to confirm deleting a movement (mode 1) and then deletes it (mode 0). */
public final class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
        /**
         * 0 deletes at once; every other value only asks for confirmation.
         */
        public final int mode;

        public final PlaceHistoryActivity activity;

        public final ChangeLogEntry movement;

        public DeleteConfirmListener2(PlaceHistoryActivity activity, ChangeLogEntry movement, int mode) {
            this.mode = mode;
            this.activity = activity;
            this.movement = movement;

        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            ChangeLogEntry movement = this.movement;
            PlaceHistoryActivity activity = this.activity;
            switch (mode) {
                case 0:
                    {
                        TransactionRepository repository = activity.repository;
                        long id = movement.id;
                        DispatchTask callback = new DispatchTask(18, activity);
                        AccountProvider provider = repository.accountProvider;
                        // Only the entry's id goes to the task, which runs off the UI thread on
                        // the provider's executor.
                        TaskRunner task = new TaskRunner(provider, id, callback, 5);
                        provider.executor.execute(task);
                        break;
                    }
                default:
                    {
                        ThemedDialogBuilder builder = new ThemedDialogBuilder(activity, 0);
                        builder.title(R.string.movement_delete_confirm_title);
                        builder.message(R.string.movement_delete_confirm_message);
                        // The same activity and entry are carried into a fresh listener in mode 0,
                        // so confirming performs the delete; cancel has no listener.
                        builder.positive(R.string.delete, new DeleteConfirmListener2(activity, movement, 0));
                        builder.negative(R.string.cancel, null);
                        builder.showDialog();
                        break;
                    }

            }

        }
    }
