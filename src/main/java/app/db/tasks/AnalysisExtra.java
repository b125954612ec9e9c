package app.db.tasks;

/** A row of the `analysis_extra` table. */
public final class AnalysisExtra {
    public long id;
    public String account = "";
    public String category = "";
    public long amountCents;
    public boolean isIncome;
    public long createdAt;
}
