package app.db.tasks;

import android.os.Handler;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.util.concurrent.ExecutorService;

/**
 * Two roles. Built by AppDatabase_Impl it is the account-group DAO: store holds the database and
 * the three adapters write account_kind_order, account_group and account_group_member rows. Built
 * by TransactionRepository it is a service over two stores with the repository's executor and
 * main-thread handler.
 */
public final class AccountProvider {
    public final Object store;
    public Object secondaryStore;
    public ExecutorService executor;
    public Handler handler;
    public int kind;
    public InsertBinder kindBinder;
    public InsertBinder groupBinder;
    public InsertBinder memberBinder;

    public AccountProvider(AppDatabase_Impl database) {
        this.store = database;
        this.kindBinder = new InsertBinder(3);
        this.groupBinder = new InsertBinder(1);
        this.memberBinder = new InsertBinder(2);
    }

    public AccountProvider(Object store, Object secondaryStore, ExecutorService executor, Handler handler, int kind) {
        this.store = store;
        this.secondaryStore = secondaryStore;
        this.executor = executor;
        this.handler = handler;
        this.kind = kind;
    }

    /** The id of the account group with this exact name, or null when there is none. */
    public final Long findIdByName(String name) {
        return (Long) DBUtil.performBlocking((AppDatabase_Impl) store, true, false, conn -> {
            try (SQLiteStatement stmt = conn.prepare("SELECT id FROM account_group WHERE name = ?")) {
                stmt.bindText(1, name);
                return stmt.step() ? Long.valueOf(stmt.getLong(0)) : null;
            }
        });
    }

    /** True for a non-null text with at least one non-blank character. */
    public static boolean isValidTarget(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /** The booking's amount with its sign: positive for income, negative for expense. */
    public static long signedAmount(ParseState booking) {
        return booking.isIncome ? booking.amountCents : -booking.amountCents;
    }
}
