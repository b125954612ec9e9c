package app.db.tasks;

/**
 * A movement in the place history: one `place_entry` row (PlaceEntry) under the name the screens
 * and tasks use.
 */
public final class ChangeLogEntry extends PlaceEntry {

    public ChangeLogEntry() {
    }

    public ChangeLogEntry(String account, String place, long amountCents, long createdAt, String type, String note) {
        this.account = account;
        this.place = place;
        this.amountCents = amountCents;
        this.createdAt = createdAt;
        this.type = type;
        this.note = note;
    }

    /** A reconcile correction of amountCents for the account's place, written without a note. */
    public ChangeLogEntry(long amountCents, long createdAt, String account, String place, String type) {
        this(account, place, amountCents, createdAt, type, "");
    }
}
