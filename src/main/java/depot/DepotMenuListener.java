package depot;

/** Actions of the depot drawer menu. */
public interface DepotMenuListener {
    void setSelectedDepot(String depot);

    /** Opens the bookings of an account; all for every account. */
    void openAccount(String account, boolean all);

    void requestImport(String account, boolean all);

    void requestExport(String depot);
}
