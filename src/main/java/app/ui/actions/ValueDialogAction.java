package app.ui.actions;

import android.widget.EditText;

import app.db.tasks.CorrectionDao;
import app.db.tasks.DbTransaction;
import app.db.tasks.OverrideDeleter;
import app.db.tasks.SecurityTxValueOverrideEntity;
import app.db.tasks.Transaction;
import app.export.ExpenseHelper;
import app.text.NumberParser;
import app.ui.callbacks.CalcResultListener;
import app.util3.AppUtils;

import de.obrevik.ausgaben.ui.SecurityHistoryActivity;

import java.util.concurrent.ExecutorService;

/**
 * OK of the value dialog of a depot transaction: a value above 0 is stored as its value override,
 * an empty or zero value removes the override. The dialog closes and the list reloads.
 */
public final class ValueDialogAction implements CalcResultListener {
    public final SecurityHistoryActivity activity;
    public final EditText input;
    public final Transaction transaction;
    public final f.j_2[] dialog;
    public final int kind;

    public ValueDialogAction(SecurityHistoryActivity activity, EditText input, Transaction transaction, f.j_2[] dialog, int kind) {
        this.activity = activity;
        this.input = input;
        this.transaction = transaction;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onResult(boolean ok) {
        if (!ok) return;
        Long cents = NumberParser.parseCents(input.getText() == null ? "" : input.getText().toString());
        SecurityHistoryActivity a = activity;
        String depot = a.depotName, security = a.kmyId, action = transaction.type;
        long date = transaction.date;
        double shares = transaction.amount;
        ExpenseHelper helper = a.repository.importService;
        CorrectionDao dao = (CorrectionDao) helper.database;
        ((ExecutorService) helper.listener).execute(() -> {
            AppUtils.runInDatabase(dao.database, false, true, new OverrideDeleter(depot, security, date, action, shares));
            if (cents != null && cents > 0L) {
                SecurityTxValueOverrideEntity row = new SecurityTxValueOverrideEntity();
                row.depot = depot;
                row.securityKmyId = security;
                row.date = date;
                row.action = action;
                row.shares = shares;
                row.amountCents = cents;
                AppUtils.runInDatabase(dao.database, false, true, new DbTransaction(dao, 16, row));
            }
            a.runOnUiThread(a::reloadList);
        });
        if (dialog[0] != null) dialog[0].dismiss();
    }
}
