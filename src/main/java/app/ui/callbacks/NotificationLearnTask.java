/*
 * Tries to learn a transaction rule from one buffered notification, then marks that notification
 * as handled. A matcher builds a candidate rule from the notification's app, title and text plus
 * the row and account arguments. A non-null candidate is stored inside a database transaction, and
 * the rule store is told it changed. The result is true only when that store step finished.
 */
package app.ui.callbacks;

import android.util.Log;

import app.biometric.util.TextViewHelper;
import app.io.FontGlyphMapper;
import app.db.tasks.AccountDao;
import app.db.tasks.TaskRunnable;
import app.db.tasks.Task;
import app.db.tasks.TransactionRepository;
import app.notify.BufferedNotification;
import app.notify.NotificationBufferDb;
import app.rules.TransactionCandidate;
import app.rules.TransactionMatcher;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.ui.BookingEditActivity;

import java.util.Collections;

public final class NotificationLearnTask implements Task {
    public final BookingEditActivity activity;
    public final BufferedNotification request;
    public final long rowId;
    public final boolean learnOnly;
    public final String accountId;
    public final String account;
    public final TransactionRepository database;

    public NotificationLearnTask(BookingEditActivity a, BufferedNotification nlRequest, long rowId, boolean learnOnly, String accountId, String account, TransactionRepository database) {
        this.activity = a;
        this.request = nlRequest;
        this.rowId = rowId;
        this.learnOnly = learnOnly;
        this.accountId = accountId;
        this.account = account;
        this.database = database;
    }

    @Override
    public final Object run() {
        BookingEditActivity a = this.activity;
        BufferedNotification nlRequest = this.request;
        // Stays false unless the rule was stored and notifyChanged returned.
        boolean nlLearned = false;
        long nlNotifyId = nlRequest.id;
        try {
            TransactionCandidate rule = TransactionMatcher.matchTransaction(new AccountDao(nlRequest.app, nlRequest.title, nlRequest.text, TextViewHelper.createSettingsStore(a)), this.rowId, this.learnOnly, this.accountId, this.account);
            if (rule != null) {
                FontGlyphMapper ruleStore = this.database.fontGlyphMapper;
                // The insert runs inside runInTransaction so it applies as one unit. Listeners are
                // notified only after it returns.
                this.database.database.runInTransaction(new TaskRunnable(ruleStore, 25, rule));
                ruleStore.notifyChanged();
                nlLearned = true;
            }
        } catch (RuntimeException e) {
            Log.w("NotificationLearnFlow", "Vorlage nicht gelernt", e);
        } finally {
            // The notification is marked as handled whether or not learning succeeded.
            try {
                NotificationBufferDb.getInstance(a).markDone(TextViewHelper.getInstallId(a), Collections.singletonList(nlNotifyId));
                // Expired entries are purged after marking. A failure in either step is logged and
                // does not change the returned value.
                NotificationBufferDb.purgeExpired(a);
            } catch (RuntimeException e2) {
                Log.w("NotificationLearnFlow", "Meldung nicht als erledigt vermerkt", e2);
            }
        }
        return nlLearned;
    }
}
