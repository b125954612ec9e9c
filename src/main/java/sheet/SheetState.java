package sheet;

/** The bottom sheet an insets listener serves, and whether its gesture inset is to be synced. */
public final class SheetState {
    public final Object sheet;
    public final boolean pendingSync;

    public SheetState(Object sheet, boolean pendingSync) {
        this.sheet = sheet;
        this.pendingSync = pendingSync;
    }
}
