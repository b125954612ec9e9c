package de.obrevik.ausgaben.ui;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;

/** Reads of the report screens: run on the repository's executor, answered on the main thread. */
final class ScreenQuery {

    private ScreenQuery() {
    }

    static void load(TransactionRepository repository, Function<SupportSQLiteDatabase, Object> read,
                     ValueListener listener) {
        repository.executor.execute(() -> {
            Object result = read.apply(repository.database.getOpenHelper().getReadableDatabase());
            repository.mainHandler.post(() -> listener.accept(result));
        });
    }

    static void write(TransactionRepository repository, String sql, Object[] args, Runnable after) {
        repository.executor.execute(() -> {
            repository.database.getOpenHelper().getWritableDatabase().execSQL(sql, args);
            if (after != null) repository.mainHandler.post(after);
        });
    }

    /** Column 0 of every row as text. */
    static List<String> strings(SupportSQLiteDatabase db, String sql, Object... args) {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.query(sql, args)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    /** Column 0 as key, column 1 as cents, in row order. */
    static LinkedHashMap<String, Long> totals(SupportSQLiteDatabase db, String sql, Object... args) {
        LinkedHashMap<String, Long> out = new LinkedHashMap<>();
        try (Cursor c = db.query(sql, args)) {
            while (c.moveToNext()) out.put(c.getString(0), c.getLong(1));
        }
        return out;
    }

    /** Every row as an array of its column values. */
    static List<Object[]> rows(SupportSQLiteDatabase db, String sql, Object... args) {
        List<Object[]> out = new ArrayList<>();
        try (Cursor c = db.query(sql, args)) {
            int n = c.getColumnCount();
            while (c.moveToNext()) {
                Object[] row = new Object[n];
                for (int i = 0; i < n; i++) {
                    int type = c.getType(i);
                    row[i] = type == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i)
                            : type == Cursor.FIELD_TYPE_FLOAT ? (Object) c.getDouble(i)
                            : type == Cursor.FIELD_TYPE_NULL ? null : c.getString(i);
                }
                out.add(row);
            }
        }
        return out;
    }

    /** Signed amount of a booking row in SQL: income positive, expense negative. */
    static final String SIGNED = "(CASE WHEN is_income = 1 THEN amount_cents ELSE -amount_cents END)";
}
