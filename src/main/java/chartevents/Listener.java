package chartevents;

/**
 * Listener of the navigation drawer and the analysis view: an account, a depot or an import was
 * chosen, or the shown data was updated or reset.
 */
public interface Listener {
    void openDepot(String depot);

    void onAccountSelected(String account, boolean all);

    void onImportFile(String account, boolean all);

    void onImportRequested(String pickerTitle);

    void onUpdated();

    void onReset();
}
