package app.db.tasks;

/** A row of the `security_price` table. */
public final class SecurityPrice {
    public long id;
    public String depot = "";
    public String securityKmyId = "";
    public long date;
    public double price;
}
