package app.ui.callbacks;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import I3.AppSettings;

import app.db.tasks.AccountGroup;
import app.db.tasks.QueryLoader;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;

import de.obrevik.ausgaben.db.AppDatabase_Impl;
import de.obrevik.ausgaben.ui.MainActivity;

import app.export.GroupListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the open accounts for the drawer list of the main screen, sorted into asset (type 0),
 * liability (1) and depot (2) sections, and hands every booking, newest first, to the callback. With
 * a chosen account group (that still holds an open account) only its members are listed, and the
 * callback learns the group first. The sections follow the stored kind order. A cancel drops a load
 * that is still running.
 */
public final class AccountListLoader {
    public final MainActivity activity;
    public final TransactionRepository repository;
    public final AppSettings settings;
    public final AccountAdapter adapter;
    public final ValueListener callback;
    public final AtomicInteger generation = new AtomicInteger();

    public AccountListLoader(MainActivity activity, TransactionRepository repository, AppSettings settings,
                             AccountAdapter adapter, ValueListener callback) {
        this.activity = activity;
        this.repository = repository;
        this.settings = settings;
        this.adapter = adapter;
        this.callback = callback;
    }

    public final void load() {
        int current = generation.incrementAndGet();
        long groupId = settings.selectedId();
        // The kind order the account list's section drag stores (account_kind_order).
        eventbus.EventBus bus = repository.backupService;
        ((java.util.concurrent.ExecutorService) bus.third).execute(new ActivityCallback(bus, 28, new app.export.ExportUiCallback(4, adapter)));
        repository.executor.execute(() -> {
            AppDatabase_Impl db = (AppDatabase_Impl) repository.database;
            AccountGroup group = groupId <= 0 ? null
                    : (AccountGroup) app.util3.AppUtils.runInDatabase(db, true, false, new QueryLoader(7, groupId));
            List members = group == null ? new ArrayList() : (List) app.util3.AppUtils.runInDatabase(db, true, false, new QueryLoader(3, group.id));
            ArrayList<Object[]> accounts = (ArrayList<Object[]>) DBUtil.performBlocking(
                    (AppDatabase_Impl) repository.database, true, false, conn -> {
                        ArrayList<Object[]> rows = new ArrayList<>();
                        try (SQLiteStatement stmt = conn.prepare("SELECT name, acct_type FROM account WHERE closed = ?"
                                + " ORDER BY sort_pos, name COLLATE NOCASE")) {
                            stmt.bindLong(1, 0);
                            while (stmt.step()) rows.add(new Object[] {stmt.getText(0), (int) stmt.getLong(1)});
                        }
                        return rows;
                    });
            Object bookings = app.util3.AppUtils.runInDatabase((AppDatabase_Impl) repository.database, true, false,
                    new app.ledger.LedgerQueries(16));
            repository.mainHandler.post(() -> {
                if (current != generation.get() || activity.isDestroyed()) return;
                adapter.items.clear();
                adapter.others.clear();
                adapter.extras.clear();
                for (Object[] row : accounts) {
                    if (group != null && !members.contains(row[0])) continue;
                    int kind = AccountListAdapter.groupOf((Integer) row[1]);
                    (kind == 2 ? adapter.extras : kind == 1 ? adapter.others : adapter.items).add(row[0]);
                }
                adapter.label = group == null ? activity.getString(de.obrevik.ausgaben.R.string.account_all) : group.name;
                adapter.hasSelection = true;
                adapter.refresh();
                if (callback instanceof GroupListener) {
                    ((GroupListener) callback).onGroupLoaded(group == null ? 0L : group.id, group == null ? "" : group.name, members);
                }
                if (callback != null) callback.accept(bookings);
            });
        });
    }

    public final void cancel() {
        generation.incrementAndGet();
    }
}
