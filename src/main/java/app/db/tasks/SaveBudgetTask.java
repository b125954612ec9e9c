package app.db.tasks;

import android.os.Handler;

import app.db.util.DbCalls;
import app.export.ExpenseHelper;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

/**
 * Sets the monthly budget of one category in a year: its rows of that year are replaced by one row
 * per month with the amount, then onSaved runs on the main thread.
 */
public final class SaveBudgetTask implements Runnable {
    public final ExpenseHelper service;
    public final int year;
    public final String category;
    public final boolean income;
    public final long cents;
    public final Runnable onSaved;

    public SaveBudgetTask(ExpenseHelper service, int year, String category, boolean income, long cents, Runnable onSaved) {
        this.service = service;
        this.year = year;
        this.category = category;
        this.income = income;
        this.cents = cents;
        this.onSaved = onSaved;
    }

    @Override
    public final void run() {
        StatementTemplates budgets = (StatementTemplates) service.database;
        AppDatabase_Impl database = (AppDatabase_Impl) budgets.prefs;
        DbCalls.perform(database, false, true, (kotlin.jvm.functions.Function1<Object, Object>) db -> {
            // The year's rows keep the source they came with (a linked KMyMoney budget or "internal").
            String source = (String) new QueryTask(year, 1).h(db);
            r0.c_2 delete = ((r0.a_2) db).Y("DELETE FROM budget WHERE year = ? AND category = ? AND is_income = ?");
            try {
                delete.b(1, year);
                delete.n(category, 2);
                delete.b(3, income ? 1 : 0);
                delete.N();
            } finally {
                delete.close();
            }
            for (int month = 1; month <= 12; month++) {
                new DbTransaction(budgets, 6, new BudgetEntity(year, month, category, income, cents,
                        source == null ? "internal" : source)).execute(db);
            }
            return null;
        });
        ((Handler) service.options).post(onSaved);
    }
}
