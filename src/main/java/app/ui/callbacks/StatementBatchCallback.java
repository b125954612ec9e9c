/*
 * Fills one pending statement of the batch with data loaded in the background and then opens the
 * editor for its row. Kind 1 takes a booking record, copies the security fields and, when the row
 * has an action, starts a lookup whose result comes back to a kind 0 callback. Kind 0 takes the
 * transaction, fills the account and the draft rows and always opens the editor, so a kind 1 call
 * ends in openEditor either directly or through kind 0.
 */
package app.ui.callbacks;

import de.obrevik.ausgaben.ui.StatementBatchActivity;
import app.db.tasks.BookingRecord;
import app.db.tasks.Transaction;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.export.ExpenseHelper;

import java.util.concurrent.ExecutorService;

/**
 * Callbacks of the statement batch screen. One fills a pending statement from
 * a loaded transaction, the other from a loaded booking record and loads more
 * data for it before the editor is opened.
 */
public final class StatementBatchCallback implements ValueListener {

    public final PendingStatement item;

    /**
     * Index of the row in the activity's drafts list; it is passed to openEditor and used to
     * reread the row.
     */
    public final int position;

    public final StatementBatchActivity activity;

    public final int kind;

    public StatementBatchCallback(StatementBatchActivity batchActivity, PendingStatement pendingStatement, int i, int i2) {
        this.kind = i2;
        this.activity = batchActivity;
        this.item = pendingStatement;
        this.position = i;
    }

    @Override // app.db.tasks.ValueListener
    public final void accept(Object obj) {
        int i = this.position;
        PendingStatement pendingStatement = this.item;
        StatementBatchActivity statementBatchActivity = this.activity;
        switch (this.kind) {
            case 0: {
                Transaction transaction = (Transaction) obj;
                if (transaction != null) {
                    // The transaction's currency is stored as the account name.
                    pendingStatement.accountName = transaction.currency;
                    // Rows are only built where none exist yet
                    if (pendingStatement.entries.isEmpty()) {
                        // buildDrafts is called with false for the regular rows and with true for
                        // the dividend rows.
                        pendingStatement.entries = StatementBatchActivity.buildDrafts(transaction, false);
                    }
                    if (pendingStatement.dividendEntries.isEmpty()) {
                        pendingStatement.dividendEntries = StatementBatchActivity.buildDrafts(transaction, true);
                    }
                }
                // The editor opens even when the transaction is null, with the statement left as
                // it was.
                statementBatchActivity.openEditor(i);
                break;
            }
            default: {
                BookingRecord bookingRecord = (BookingRecord) obj;
                // The record's title, category and tag become the security name, ISIN and WKN; the
                // record is not checked for null.
                pendingStatement.securityName = bookingRecord.title;
                pendingStatement.isin = bookingRecord.category;
                pendingStatement.wkn = bookingRecord.tag;
                // The row is reread from the drafts list by position, and its security name, ISIN
                // and action drive the next step.
                PendingStatement pendingStatement2 = (PendingStatement) statementBatchActivity.drafts.get(i);
                // Without an action there is nothing to look up, so the editor opens now.
                if (pendingStatement2.action == null) {
                    statementBatchActivity.openEditor(i);
                    break;
                } else {
                    TransactionRepository transactionRepository = statementBatchActivity.repository;
                    String str = pendingStatement2.securityName;
                    String str2 = pendingStatement2.isin;
                    // A kind 0 callback for the same row and position receives the lookup result
                    // and opens the editor.
                    StatementBatchCallback callback = new StatementBatchCallback(statementBatchActivity, pendingStatement2, i, 0);
                    ExpenseHelper importService = transactionRepository.importService;
                    ((ExecutorService) importService.listener).execute(new DispatchRunnable(importService, str, str2, pendingStatement2.action, callback, 10));
                    break;
                }
            }
        }
    }
}
