package app.db.tasks;

/** A row of the `place_entry` table. */
public class PlaceEntry {
    public long id;
    public String account = "";
    public String place = "";
    public long amountCents;
    public long createdAt;
    public String type = "";
    public String note = "";
}
