package chartevents;

/** The navigation drawer's listener: an account, a depot or an import was chosen. */
public interface Listener {
    void openDepot(String depot);

    void onAccountSelected(String account, boolean all);

    void onImportFile(String account, boolean all);

    void onImportRequested(String pickerTitle);
}
