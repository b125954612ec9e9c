package app.ui.callbacks;

import android.widget.Toast;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.NotificationBatchActivity;

import app.db.tasks.TaggedDelegate;

/**
 * Runnable posted on behalf of a {@link FileImporter}.
 *
 * <p>{@code mode 0} — hands the importer's activity and repository to
 * {@link NotificationBatchActivity#scanPending}.</p>
 * <p>Other modes — hide the import progress and show a toast that the
 * KMyMoney account was not found.</p>
 */
public final class BatchNotifyRunnable implements Runnable {

    public final int mode;
    public final TaggedDelegate holder;

    public BatchNotifyRunnable(TaggedDelegate holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // holder.target must be a FileImporter in every mode, or the cast throws
                // ClassCastException.
                FileImporter h = (FileImporter) holder.target;
                NotificationBatchActivity.start(h.activity, h.repository);
                break;
            }
            default: {
                FileImporter h = (FileImporter) holder.target;
                // Every mode other than 0 takes this path. The progress is hidden before the toast
                // so it does not stay on screen behind the message.
                h.progress.hide();

                Toast.makeText(h.activity, R.string.kmy_account_not_found, Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}
