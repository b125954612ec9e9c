package app.db.tasks;

/** A row of the `security_tx_split` table. */
public final class SecurityTxSplit {
    public long id;
    public long txId;
    public boolean income;
    public String category = "";
    public long amountCents;
    public String label = "";
    public int sort;
    public Boolean categoryIsIncome;
}
