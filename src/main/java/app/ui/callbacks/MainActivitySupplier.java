/*
 * Supplies main-activity state on demand: kind 0 returns the selected account as it is at call
 * time, and any other kind returns the result of visibleAccounts().
 */
package app.ui.callbacks;

import de.obrevik.ausgaben.ui.MainActivity;

import java.util.function.Supplier;

public final class MainActivitySupplier implements Supplier {

    public final int kind;
    public final MainActivity activity;

    public MainActivitySupplier(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        final MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                return activity.selectedAccount;
            default:
                return activity.visibleAccounts();
        }
    }
}
