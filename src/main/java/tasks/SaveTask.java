package tasks;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.db.tasks.ImportTask;
import app.db.tasks.ParseState;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.export.BackgroundTask;

import java.util.ArrayList;

import statement.StatementInfo;

/**
 * Kind 0 (on the repository's executor) stores the bookings read from a CSV file; bookings without
 * an account get the file's account. The listener then gets the number of stored bookings on the
 * main thread. Kind 10 (on the UI thread) hands an analysed statement to the rules screen as its
 * test statement.
 */
public final class SaveTask implements Runnable {
    public final int kind;
    public final TransactionRepository repository;
    public final String account;
    public final ArrayList rows;
    public final ValueListener listener;
    public final AppCompatActivity activity;
    public final StatementInfo info;
    public final Uri uri;

    public SaveTask(TransactionRepository repository, String account, ArrayList rows, ValueListener listener) {
        this.kind = 0;
        this.repository = repository;
        this.account = account;
        this.rows = rows;
        this.listener = listener;
        this.activity = null;
        this.info = null;
        this.uri = null;
    }

    public SaveTask(AppCompatActivity activity, TransactionRepository repository, StatementInfo info, Uri uri, int kind, boolean unused) {
        this.kind = kind;
        this.repository = repository;
        this.activity = activity;
        this.info = info;
        this.uri = uri;
        this.account = null;
        this.rows = null;
        this.listener = null;
    }

    @Override
    public void run() {
        if (kind == 10) {
            new BackgroundTask(activity, uri, info, 24).run();
            return;
        }
        if (account != null && !account.trim().isEmpty()) {
            for (ParseState booking : (ArrayList<ParseState>) rows) {
                if (booking.label == null || booking.label.trim().isEmpty()) booking.label = account.trim();
            }
        }
        new ImportTask(repository, rows, 2).run();
        Integer count = rows.size();
        repository.mainHandler.post(() -> listener.accept(count));
    }
}
