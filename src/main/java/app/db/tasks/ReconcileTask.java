/*
 * Brings a stored balance to an expected value. It reads the current balance; if that differs, it
 * records the difference, optionally writes a correcting booking, and then posts callback to the
 * main handler. Without a tag, the balance comes from TransactionQuery kind 13 for the account.
 * With a tag, it comes from PortfolioQuery kind 3 for the account and tag, and the difference is
 * also logged as a ChangeLogEntry.
 */
package app.db.tasks;

import app.util3.AppUtils;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import query.TransactionQuery;

public final class ReconcileTask implements Runnable {
    public final TransactionRepository owner;
    public final String name;
    public final String tag;
    public final long expected;
    public final boolean createBooking;
    public final String note;
    public final String category;
    public final Boolean categoryIsIncome;
    public final Runnable callback;

    public ReconcileTask(TransactionRepository owner, String name, String tag, long expected, boolean createBooking, String note, String category, Boolean categoryIsIncome, Runnable callback) {
        this.owner = owner;
        this.name = name;
        this.tag = tag;
        this.expected = expected;
        this.createBooking = createBooking;
        this.note = note;
        this.category = category;
        this.categoryIsIncome = categoryIsIncome;
        this.callback = callback;
    }

    @Override
    public final void run() {
        TransactionRepository repo = this.owner;
        String accountName = this.name == null ? "" : this.name;
        // The tag is trimmed but the account name is not, so a tag made only of spaces counts as
        // no tag.
        String tagKey = this.tag == null ? "" : this.tag.trim();
        long current = tagKey.isEmpty()
                ? (Long) AppUtils.runInDatabase((AppDatabase_Impl) repo.transactionDao.client, true, false, new TransactionQuery(accountName, 13))
                : (Long) AppUtils.runInDatabase((AppDatabase_Impl) repo.notificationDao.holder, true, false, new PortfolioQuery(3, accountName, tagKey));
        // Example: expected 5000 and current 5300 give delta -300.
        long delta = this.expected - current;
        if (delta != 0) {
            long now = System.currentTimeMillis();
            if (!tagKey.isEmpty()) {
                // The log entry receives this.name as passed, which may be null, not the ""
                // substitute used for the query.
                repo.notificationDao.queryWithDatabase(new ChangeLogEntry(delta, now, this.name, tagKey, "reconcile"));
            }
            if (this.createBooking) {
                ParseState booking = new ParseState();
                // The booking stores the absolute amount plus a direction flag. Delta -300 gives
                // length 300 with isCompressed false; delta 300 gives isCompressed true.
                booking.length = Math.abs(delta);
                booking.isCompressed = delta >= 0L;
                booking.name = this.note == null ? "" : this.note.trim();
                booking.label = this.name == null ? "" : this.name;
                String categoryName = this.category == null ? "" : this.category.trim();
                booking.title = categoryName;
                if (categoryName.isEmpty()) {
                    booking.optional = null;
                } else {
                    Boolean isIncome = this.categoryIsIncome;
                    // Without an explicit flag, existsFor on the category name supplies it; an
                    // empty category leaves the flag null.
                    if (isIncome == null) {
                        isIncome = repo.flagDao.existsFor(booking.title);
                    }
                    booking.optional = isIncome;
                }
                booking.summary = tagKey.isEmpty() ? "Kassensturz" : "Kassensturz " + tagKey;
                booking.position = now;
                booking.closed = false;
                if (!booking.label.isEmpty()) {
                    repo.tagDao.addRecord(new Record(booking.label));
                }
                repo.saveLabel(booking.name);
                repo.transactionDao.insertBooking(booking);
            }
        }
        // Posted on every path, including when delta is 0 and nothing is written.
        repo.mainHandler.post(this.callback);
    }
}
