package app.db.tasks;

import app.ledger.LedgerQueries;
import app.util3.AppUtils;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

/**
 * Runs one read on the repository's executor and posts its result to a listener on the main
 * thread. kind picks the read: 6 the names of all accounts, 9 the expense and income categories,
 * 3 the payees, 0 the tag names, 23 the closed accounts, 1 the notification rules, 7 the place
 * balances of the account in argument (without one: the balance per account id), 5 every account as a
 * Record, 10 the bookings of the transfer group in argument, 13 per
 * booking of the list in argument the {action, security} of its linked security transaction, 19 the
 * security transaction linked to the booking in argument.
 */
public final class QueryPostTask implements Runnable {
    public final TransactionRepository repository;
    public final Object argument;
    public final ValueListener listener;
    public final int kind;

    public QueryPostTask(TransactionRepository repository, ValueListener listener, int kind) {
        this(repository, null, listener, kind);
    }

    public QueryPostTask(TransactionRepository repository, Object argument, ValueListener listener, int kind) {
        this.repository = repository;
        this.argument = argument;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AppDatabase_Impl db = (AppDatabase_Impl) repository.database;
        Object result;
        switch (kind) {
            case 6:
            case 2:
                // Closed accounts included, ordered as in the account list (kind 2: the accounts an
                // import without a chosen file goes through).
                result = AppUtils.runInDatabase(db, true, false, new LedgerQueries(6));
                break;
            case 4:
                // The split rows of every booking, by booking id, as the booking list sums them.
                result = androidx.room.util.DBUtil.performBlocking(db, true, false, conn -> {
                    java.util.HashMap<Long, java.util.List<Row>> splits = new java.util.HashMap<>();
                    try (androidx.sqlite.SQLiteStatement stmt = conn.prepare("SELECT booking_id, category,"
                            + " amount_cents, category_is_income FROM booking_split ORDER BY booking_id, id")) {
                        while (stmt.step()) {
                            Row row = new Row(stmt.getLong(0), stmt.getText(1), stmt.getLong(2),
                                    stmt.isNull(3) ? null : stmt.getLong(3) != 0);
                            splits.computeIfAbsent(row.value, k -> new java.util.ArrayList<>()).add(row);
                        }
                    }
                    return splits;
                });
                break;
            case 3:
                // Payees of all bookings, most recently used first.
                result = AppUtils.runInDatabase(db, true, false, new LedgerQueries(17));
                break;
            case 0:
                result = AppUtils.runInDatabase(db, true, false, new DatabaseQueryMapper(6));
                break;
            case 8:
                // Every booking, newest first, as the main screen's list holds them.
                result = AppUtils.runInDatabase(db, true, false, new app.ledger.LedgerQueries(16));
                break;
            case 23:
                // Closed accounts, which the booking editor treats as locked.
                result = AppUtils.runInDatabase(db, true, false, new LedgerQueries(8));
                break;
            case 1:
                result = repository.fontGlyphMapper.loadEntries();
                break;
            case 5:
                // Every account with its id, closed flag and type, as the profile settings manage them.
                result = AppUtils.runInDatabase(db, true, false, new LedgerQueries(3));
                break;
            case 7:
                if (argument == null) {
                    // Without an account: the balance of each account by its id (profile settings).
                    java.util.HashMap<String, Long> byName = new java.util.HashMap<>();
                    for (NamedLong row : (java.util.List<NamedLong>) AppUtils.runInDatabase(db, true, false, new LedgerQueries(28))) {
                        byName.put(row.name, row.timestamp);
                    }
                    java.util.HashMap<Long, Long> sums = new java.util.HashMap<>();
                    for (Record account : (java.util.List<Record>) AppUtils.runInDatabase(db, true, false, new LedgerQueries(3))) {
                        sums.put(account.time, byName.getOrDefault(account.label, 0L));
                    }
                    result = sums;
                    break;
                }
                result = AppUtils.runInDatabase(db, true, false, new query.TransactionQuery((String) argument, 20));
                break;
            case 10:
                result = AppUtils.runInDatabase(db, true, false, new query.TransactionQuery((String) argument, 12));
                break;
            case 13: {
                // Bookings without a linked security transaction get no entry.
                java.util.HashMap labels = new java.util.HashMap();
                if (argument != null) {
                    for (ParseState booking : (java.util.List<ParseState>) argument) {
                        Transaction linked = repository.findLinkedEntry(booking);
                        if (linked != null) labels.put(booking.offset, new String[]{linked.type, linked.category});
                    }
                }
                result = labels;
                break;
            }
            case 19:
                result = repository.findLinkedEntry((ParseState) argument);
                break;
            case 9:
                result = new ListPair(
                        (java.util.List) AppUtils.runInDatabase(db, true, false, new LedgerQueries(23)),
                        (java.util.List) AppUtils.runInDatabase(db, true, false, new LedgerQueries(25)));
                break;
            default:
                throw new IllegalStateException("QueryPostTask kind " + kind);
        }
        repository.mainHandler.post(new DispatchTask(listener, 9, result));
    }
}
