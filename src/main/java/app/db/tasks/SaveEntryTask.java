/*
 * Applies an edited booking on a background thread unless repo.isLockedByName reports the entry as
 * locked. When entry.description is empty, the edits are copied into entry itself. Repeat state is
 * then carried over from the stored booking with the same offset, the split is removed, label and
 * comment are recorded as tags, and deleteBooking is called with the entry. Otherwise a lead entry
 * of the transfer provides the repeat state for a new ParseState, the transfer entries are
 * updated, and saveTransfer stores the transfer. Both paths end by posting onDone on the main
 * handler.
 */
package app.db.tasks;

import app.ui.callbacks.BookingSaveCallback;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import query.TransactionQuery;
import I3.AppSettings;

import java.util.Iterator;

/**
 * Saves an edited booking: either as a transfer with its linked entries,
 * or by applying the field edits to the single entry.
 */
public final class SaveEntryTask implements Runnable {
    public final TransactionRepository repo;
    public final ParseState entry;
    public final String primaryName;
    public final String secondaryName;
    public final long amount;
    public final String note;
    public final String label;
    public final String tag;
    public final long stamp;
    public final String extraA;
    public final String extraB;
    public final BookingSaveCallback onDone;

    public SaveEntryTask(TransactionRepository repo, ParseState entry, String primaryName, String secondaryName,
            long amount, String note, String label, String tag, long stamp,
            String extraA, String extraB, BookingSaveCallback onDone) {
        this.repo = repo;
        this.entry = entry;
        this.primaryName = primaryName;
        this.secondaryName = secondaryName;
        this.amount = amount;
        this.note = note;
        this.label = label;
        this.tag = tag;
        this.stamp = stamp;
        this.extraA = extraA;
        this.extraB = extraB;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        // When the entry is locked, run returns without writing anything and without posting
        // onDone, so the caller receives no completion call.
        if (!repo.isLockedByName(entry.description, entry.offset)) {
            boolean repeatCopyEnabled = new AppSettings(repo.appContext).isRepeatCopyEnabled();
            String transferLabel = entry.description;
            String account1 = primaryName;
            String account2 = secondaryName;
            long value = amount;
            String descr = note;
            String tags = label;
            String info = tag;
            long moment = stamp;

            if (transferLabel == null || transferLabel.isEmpty()) {
                // Example: with label "Cash", account2 "cash" and account1 "Bank", the entry is
                // marked compressed, keeps "Cash" and takes "Bank" as its comment. Otherwise the
                // label becomes account1 unless it already matches it ignoring case, in which case
                // the stored casing is kept, and the comment becomes account2.
                if (account2.equalsIgnoreCase(entry.label)) {
                    entry.isCompressed = true;
                    entry.label = entry.label;
                    entry.comment = account1;
                } else {
                    entry.isCompressed = false;
                    if (account1.equalsIgnoreCase(entry.label)) {
                        entry.label = entry.label;
                    } else {
                        entry.label = account1;
                    }
                    entry.comment = account2;
                }
                entry.length = value;
                // null tags and info are stored as empty strings, and the note is trimmed, with
                // null becoming the empty string.
                if (tags == null) {
                    tags = "";
                }
                entry.summary = tags;
                if (info == null) {
                    info = "";
                }
                entry.detail = info;
                entry.position = moment;
                entry.visible = true;
                entry.title = "";
                if (descr != null) {
                    descr = descr.trim();
                } else {
                    descr = "";
                }
                entry.name = descr;
                // The stored booking is fetched by offset before the split removal and
                // deleteBooking, so the repeat state is copied from the persisted row.
                ParseState clone = repo.transactionDao.findBookingById(entry.offset);
                TagUtils.copyRepeatState(clone, entry, repeatCopyEnabled);
                repo.transactionDao.removeSplit(entry.offset);
                repo.saveLabel(entry.name);
                repo.tagDao.addRecord(new Record(entry.label));
                repo.tagDao.addRecord(new Record(entry.comment));
                repo.transactionDao.deleteBooking(entry);
            } else {
                // Only closed comes from the edited entry; the other values reach the transfer
                // through the saveTransfer arguments.
                ParseState newtLead = new ParseState();
                newtLead.closed = entry.closed;
                ParseState lead = null;
                // First entry of the transfer that is not compressed, else the last one
                Iterator iterator = repo.transactionDao.findByText(transferLabel).iterator();
                while (iterator.hasNext()) {
                    lead = (ParseState) iterator.next();
                    if (!lead.isCompressed) {
                        break;
                    }
                }
                ParseState lead2 = lead;
                TagUtils.copyRepeatState(lead2, newtLead, repeatCopyEnabled);
                //Update transfer entries
                repo.updateTransferEntries(transferLabel);
                // Query kind 9 runs with the same flag pair that DbTask uses for its row writes,
                // after updateTransferEntries and before saveTransfer.
                TransactionQuery query = new TransactionQuery(transferLabel, 9);
                e2.k_2.w((AppDatabase_Impl) this.repo.transactionDao.client, false, true, query);
                //Save Transfer
                this.repo.saveTransfer(account1, account2, value, descr, tags, info, moment, newtLead, transferLabel, extraA, extraB);
            }
            // Posted only after every write on this thread has returned, so onDone runs once the
            // save has finished.
            this.repo.mainHandler.post(this.onDone);
        }
    }
}
