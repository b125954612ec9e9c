package app.db.tasks;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

/**
 * Runs on the repository's executor. Kind 0 makes sure the account named by value exists (the
 * default account chosen in the settings); kind 1 makes sure the favourites account group exists,
 * named value, as the one group whose source_key is 'favorites'.
 */
public final class LabelTask implements Runnable {
    public final TransactionRepository repository;
    public final String value;
    public final int kind;

    public LabelTask(TransactionRepository repository, String value, int kind) {
        this.repository = repository;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        String name = value == null ? "" : value.trim();
        if (name.isEmpty()) return;
        if (kind == 0) {
            repository.tagDao.addRecord(new Record(name));
            return;
        }
        DBUtil.performBlocking((AppDatabase_Impl) repository.database, false, true, conn -> {
            try (SQLiteStatement stmt = conn.prepare("INSERT INTO account_group (name, auto, source_key, sort_pos)"
                    + " SELECT ?, 1, 'favorites', COALESCE((SELECT MAX(sort_pos) + 1 FROM account_group), 0)"
                    + " WHERE NOT EXISTS (SELECT 1 FROM account_group WHERE source_key = 'favorites')")) {
                stmt.bindText(1, name);
                stmt.step();
            }
            return null;
        });
    }
}
