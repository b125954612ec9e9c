package app.db.tasks;

/** A row of the `security_tx_value_override` table. */
public final class SecurityTxValueOverrideEntity {
    public String depot = "";
    public String securityKmyId = "";
    public long date;
    public String action = "";
    public double shares;
    public long amountCents;
}
