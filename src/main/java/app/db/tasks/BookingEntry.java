package app.db.tasks;

/** One security held in a depot, valued at its latest price (a row of the depot screen). */
public final class BookingEntry {
    public final String depot;
    public final String name;
    public final String kmyId;
    /** Shown after the name; the security's id. */
    public final String detail;
    public final double price;
    public final double shares;
    /** shares × price in cents. */
    public final long valueCents;
    /** Date of the latest transaction of this security. */
    public long date;

    public BookingEntry(String depot, String name, String kmyId, double price, double shares, long valueCents) {
        this.depot = depot;
        this.name = name == null ? "" : name;
        this.kmyId = kmyId;
        this.detail = kmyId == null ? "" : kmyId;
        this.price = price;
        this.shares = shares;
        this.valueCents = valueCents;
    }
}
