/*
 * Handles button presses in the security transaction editor's dialogs, with the action chosen by
 * the kind fixed at construction. Kind 1 queues a task for the current transaction on the import
 * service's executor and delivers its result to a SecurityTxEditTask. Kind 2 opens the statement
 * rules editor for the depot. Every other kind only closes the editor.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.core.content.FileProvider;

import app.db.tasks.TaskRunner;
import app.db.tasks.TransactionRepository;
import app.export.ExpenseHelper;

import de.obrevik.ausgaben.ui.SecurityTxEditActivity;
import de.obrevik.ausgaben.ui.StatementRulesActivity;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * Dialog listener for the security transaction editor dialogs.
 */
public final class SecurityTxEditDialogListener implements DialogInterface.OnClickListener {

    /** A numeric dispatch tag distinguishing the simple result/forwarding lambdas. */
    public final int kind;
    public final SecurityTxEditActivity activity;

    public SecurityTxEditDialogListener(SecurityTxEditActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SecurityTxEditActivity activity = this.activity;
        switch (kind) {
            case 0 -> activity.finish();
            case 1 -> {
                TransactionRepository repository = activity.repository;
                // The id is read now, before the task is queued.
                long id = activity.transaction.id;
                SecurityTxEditTask callback = new SecurityTxEditTask(activity, 4);
                ExpenseHelper helper = repository.importService;
                TaskRunner task = new TaskRunner(helper, id, callback, 3);
                ((ExecutorService) helper.listener).execute(task);
            }
            case 2 -> {
                Intent editor = new Intent(activity, StatementRulesActivity.class);
                editor.putExtra("depot", activity.depot);
                File archived = activity.statementFile();
                if (archived != null) {
                    try {
                        // The authority is the package name plus ".fileprovider", which must match
                        // the provider declared for the app. The read flag lets the rules editor
                        // open the file.
                        editor.setData(FileProvider.getUriForFile(activity,
                                activity.getPackageName() + ".fileprovider", archived));
                        editor.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (Exception e) {
                        // Without the file the editor still opens.
                    }
                }
                // The editor starts, and this activity closes, only while this activity is still
                // alive; otherwise the prepared intent is dropped.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.startActivity(editor);
                    activity.finish();
                }
            }
            default -> activity.finish();
        }
    }

}
