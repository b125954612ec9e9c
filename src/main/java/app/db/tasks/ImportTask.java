/*
 * Writes imported data through TransactionRepository on the calling thread. kind decides what
 * items holds: tag names for kind 0, AccountStatus objects for kind 1 and ParseState bookings for
 * any other kind. Tags and accounts each go through their own runInDatabase call per item, while
 * bookings use the repository and its DAOs directly.
 */
package app.db.tasks;

import app.util3.AppUtils;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

public final class ImportTask implements Runnable {
    public final int kind;
    public final TransactionRepository owner;
    public final ArrayList items;

    public ImportTask(TransactionRepository owner, ArrayList list, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.items = list;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The mapper runs in its own runInDatabase call before any tag is written.
                DatabaseQueryMapper mapper = new DatabaseQueryMapper(5);
                LayoutHelper counterpartyDao = this.owner.counterpartyDao;
                AppUtils.runInDatabase((AppDatabase_Impl) counterpartyDao.owner, false, true, mapper);
                for (String tagName : (ArrayList<String>) this.items) {
                    String sanitized = TagUtils.sanitizeTag(tagName);
                    // Names that sanitize to an empty string are skipped. Every other tag gets its
                    // own call with DbTransaction kind 17.
                    if (!sanitized.isEmpty()) {
                        TagEntity tagEntity = new TagEntity();
                        tagEntity.name = sanitized;
                        AppUtils.runInDatabase((AppDatabase_Impl) counterpartyDao.owner, false, true, new DbTransaction(counterpartyDao, 17, tagEntity));
                    }
                }
                return;
            case 1:
                TransactionRepository repo = this.owner;
                // getClass() throws NullPointerException here if owner is null, before any item is
                // touched.
                repo.getClass();
                for (AccountStatus account : (ArrayList<AccountStatus>) this.items) {
                    String accountName = account.name;
                    // Null or blank names are skipped, and the stored name is trimmed; the closed
                    // flag is copied unchanged.
                    if (accountName != null && !accountName.trim().isEmpty()) {
                        AccountStatus newAccount = new AccountStatus(account.name.trim(), account.closed);
                        StateHolder accountDao = repo.flagDao;
                        AppUtils.runInDatabase((AppDatabase_Impl) accountDao.target, false, true, new DbTransaction(accountDao, 7, newAccount));
                    }
                }
                // Runs once after the loop, even when every account was skipped.
                repo.refreshAllRules();
                return;
            default:
                TransactionRepository repo2 = this.owner;
                repo2.getClass();
                for (ParseState booking : (ArrayList<ParseState>) this.items) {
                    repo2.saveLabel(booking.name);
                    repo2.tagDao.addRecord(new Record(booking.label));
                    // The id returned for the new booking becomes the parent id of each child row.
                    long newId = repo2.transactionDao.insertBooking(booking);
                    List list = booking.children;
                    // Children are written only when there are two or more. A booking with one
                    // child writes none; one with three writes three Row records.
                    if (list != null && list.size() >= 2) {
                        for (Row child : (ArrayList<Row>) booking.children) {
                            repo2.transactionDao.insertRecord(new Row(newId, child.text, child.total, child.enabled));
                        }
                    }
                }
                return;
        }
    }
}
