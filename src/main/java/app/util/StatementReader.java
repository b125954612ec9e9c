package app.util;

import android.net.Uri;
import android.widget.Toast;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import app.db.tasks.TransactionRepository;
import app.rules.RuleUtil;
import app.ui.callbacks.BackgroundTask;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.DepotActivity;

/**
 * Reads one securities statement picked on the depot screen (off the UI thread) and opens the
 * securities editor prefilled from it. The security is looked up by the ISIN in the statement,
 * preferring the shown depot; an unknown security is entered for the shown depot.
 */
public final class StatementReader implements Runnable {
    public final DepotActivity activity;
    public final Uri uri;
    public final TransactionRepository repository;

    public StatementReader(DepotActivity activity, Uri uri, TransactionRepository repository) {
        this.activity = activity;
        this.uri = uri;
        this.repository = repository;
    }

    @Override
    public void run() {
        CueDocument document;
        try {
            document = AppUtils.openArchiveFromUri(activity, uri);
        } catch (Exception e) {
            showProblem(R.string.statement_unreadable);
            return;
        }
        if (document.lineCount < 5) {
            showProblem(R.string.statement_no_text);
            return;
        }
        String isin = RuleUtil.extractSecurityId(document);
        String shownDepot = activity.depotName == null ? "" : activity.depotName;
        String[] security = isin == null ? null : findSecurity(isin.trim(), shownDepot);
        String depot = security != null ? security[0] : shownDepot;
        String kmyId = security != null ? security[1] : "";
        String name = security != null ? security[2] : "";
        new BackgroundTask(activity, document, uri, isin, depot, kmyId, name).run();
    }

    /** {depot, kmy_id, name} of the security with the ISIN, or null. */
    private String[] findSecurity(String isin, String depot) {
        return DBUtil.performBlocking(repository.database, true, false, connection -> {
            try (SQLiteStatement statement = connection.prepare("SELECT depot, kmy_id, name FROM security"
                    + " WHERE TRIM(isin) = ? COLLATE NOCASE ORDER BY (depot = ?) DESC LIMIT 1")) {
                statement.bindText(1, isin);
                statement.bindText(2, depot);
                if (!statement.step()) return null;
                return new String[] {text(statement, 0), text(statement, 1), text(statement, 2)};
            }
        });
    }

    private static String text(SQLiteStatement statement, int column) {
        return statement.isNull(column) ? "" : statement.getText(column);
    }

    private void showProblem(int messageRes) {
        activity.runOnUiThread(() -> Toast.makeText(activity, messageRes, Toast.LENGTH_LONG).show());
    }
}
