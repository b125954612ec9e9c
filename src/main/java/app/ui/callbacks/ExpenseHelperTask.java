package app.ui.callbacks;

import android.os.Handler;

import app.db.tasks.BudgetEntity;
import app.db.tasks.DbTransaction;
import app.db.tasks.QueryTask;
import app.db.tasks.StatementTemplates;
import app.db.util.DbCalls;
import app.export.ExpenseHelper;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.util.Calendar;

/**
 * Computes the budget of a year from the bookings of the year before: per category, direction and
 * month the booked sum (transfers left out). The year's rows are replaced; they keep the source
 * they had, "internal" if none. Then the callback runs on the main thread.
 */
public final class ExpenseHelperTask implements Runnable {
    public final int kind;
    public final ExpenseHelper service;
    public final int year;
    public final Runnable callback;

    public ExpenseHelperTask(ExpenseHelper service, int year, Runnable callback, int kind) {
        this.kind = kind;
        this.service = service;
        this.year = year;
        this.callback = callback;
    }

    @Override
    public void run() {
        StatementTemplates budgets = (StatementTemplates) service.database;
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year - 1, Calendar.JANUARY, 1);
        long from = cal.getTimeInMillis();
        cal.set(year, Calendar.JANUARY, 1);
        long to = cal.getTimeInMillis();
        DbCalls.perform((AppDatabase_Impl) budgets.prefs, false, true, (kotlin.jvm.functions.Function1<Object, Object>) db -> {
            String source = (String) new QueryTask(year, 1).h(db);
            r0.c_2 delete = ((r0.a_2) db).Y("DELETE FROM budget WHERE year = ?");
            try {
                delete.b(1, year);
                delete.N();
            } finally {
                delete.close();
            }
            r0.c_2 sums = ((r0.a_2) db).Y("SELECT category, is_income, CAST(strftime('%m', created_at / 1000, 'unixepoch', 'localtime') AS INTEGER) AS m,"
                    + " SUM(amount_cents) FROM booking WHERE created_at >= ? AND created_at < ? AND is_transfer = 0 AND category <> ''"
                    + " GROUP BY category, is_income, m");
            try {
                sums.b(1, from);
                sums.b(2, to);
                while (sums.N()) {
                    new DbTransaction(budgets, 6, new BudgetEntity(year, (int) sums.r(2), sums.p(0), sums.r(1) != 0, sums.r(3),
                            source == null ? "internal" : source)).execute(db);
                }
            } finally {
                sums.close();
            }
            return null;
        });
        ((Handler) service.options).post(callback);
    }
}
