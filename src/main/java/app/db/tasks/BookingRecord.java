package app.db.tasks;

public final class BookingRecord {
    public long id;
    public double amount;
    public long timestamp;
    public String title;
    public String category;
    public String tag;
    public String account;
    public String currencyCode;
    public String note;

    /**
     * Text fields start as empty strings, not null; id, amount and timestamp start at 0.
     */
    public BookingRecord() {
        title = "";
        category = "";
        tag = "";
        account = "";
        currencyCode = "";
        note = "";
    }

    // Leaves all fields at their defaults, so the strings stay null.
    public BookingRecord(int ignored) {}
}
