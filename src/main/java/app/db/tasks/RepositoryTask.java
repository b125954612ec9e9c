package app.db.tasks;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A read on the repository's executor whose result goes to a ValueListener on the main thread.
 * Kind 11: the account groups, each with its member account names (a LinkedHashMap in group
 * order). Kind 1: all category names, handed on as {names, first, second} with the two totals
 * the task was made with.
 */
public final class RepositoryTask implements Runnable {
    public final TransactionRepository repository;
    public final int kind;
    public final long first;
    public final long second;
    public final ValueListener listener;
    /** Kind 20: the package whose notification templates are deleted, then done runs on the main thread. */
    public String key;
    public Runnable done;

    public RepositoryTask(TransactionRepository repository, int kind, Object listener) {
        this(repository, 0L, 0L, listener, kind);
    }

    public RepositoryTask(TransactionRepository repository, long first, long second, Object listener, int kind) {
        this.repository = repository;
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.listener = (ValueListener) listener;
    }

    /** Kind 7: deletes the booking with this id and its split rows; there is no listener. */
    public RepositoryTask(TransactionRepository repository, long bookingId, Object listener, int kind) {
        this(repository, bookingId, 0L, listener, kind);
    }

    public RepositoryTask(TransactionRepository repository, String key, Runnable done, int kind) {
        this(repository, 0L, 0L, null, kind);
        this.key = key;
        this.done = done;
    }

    @Override
    public void run() {
        if (kind == 20) {
            DBUtil.performBlocking(repository.database, false, true, connection -> {
                try (SQLiteStatement statement = connection.prepare("DELETE FROM notification_template WHERE package_name = ?")) {
                    statement.bindText(1, key);
                    statement.step();
                }
                return null;
            });
            repository.mainHandler.post(done);
            return;
        }
        if (kind == 7) {
            repository.transactionDao.removeSplit(first);
            repository.transactionDao.removeBooking(first);
            return;
        }
        Object result = kind == 11 ? accountGroups() : new Object[] {categoryNames(), first, second};
        repository.mainHandler.post(() -> listener.accept(result));
    }

    private LinkedHashMap<String, List<String>> accountGroups() {
        return DBUtil.performBlocking(repository.database, true, false, connection -> {
            LinkedHashMap<String, List<String>> groups = new LinkedHashMap<>();
            try (SQLiteStatement statement = connection.prepare("SELECT g.name, a.name FROM account_group g"
                    + " LEFT JOIN account_group_member m ON m.group_id = g.id LEFT JOIN account a ON a.id = m.account_id"
                    + " ORDER BY g.sort_pos, g.id, a.sort_pos, a.name COLLATE NOCASE")) {
                while (statement.step()) {
                    List<String> members = groups.computeIfAbsent(statement.getText(0), name -> new ArrayList<>());
                    if (!statement.isNull(1)) members.add(statement.getText(1));
                }
            }
            return groups;
        });
    }

    private ArrayList<String> categoryNames() {
        return DBUtil.performBlocking(repository.database, true, false, connection -> {
            ArrayList<String> names = new ArrayList<>();
            try (SQLiteStatement statement = connection.prepare(
                    "SELECT DISTINCT category FROM category_type ORDER BY category COLLATE NOCASE")) {
                while (statement.step()) names.add(statement.getText(0));
            }
            return names;
        });
    }
}
