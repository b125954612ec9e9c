package app.ui.callbacks;

import android.widget.Toast;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.StatementBatchActivity;

/**
 * Runs on the UI thread of {@link StatementBatchActivity} after saving the
 * statement rows: resets the save state on failure or closes the screen.
 */
public final class StatementBatchFailRunnable implements Runnable {

    public final StatementBatchActivity activity;

    public final int kind;

    public StatementBatchFailRunnable(StatementBatchActivity batchActivity, int i) {
        this.kind = i;
        this.activity = batchActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            // kind 0 resets the saving state and re-enables the button so the user can retry.
            // Other kinds close the screen.
            case 0:
                StatementBatchActivity statementBatchActivity = this.activity;
                statementBatchActivity.saving = false;
                statementBatchActivity.saveButton.setEnabled(true);
                Toast.makeText(statementBatchActivity, R.string.statement_batch_save_failed, 1).show();
                break;
            default:
                this.activity.finish();
                break;
        }
    }
}
