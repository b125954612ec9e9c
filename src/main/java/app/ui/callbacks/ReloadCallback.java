package app.ui.callbacks;

import app.db.tasks.ListBundle;
import app.db.tasks.ValueListener;
import de.obrevik.ausgaben.ui.BalanceActivity;

import java.util.ArrayList;

/**
 * Accounts of the selected account group for the balance screen: asset and liability accounts
 * become the listed accounts, depots the depot section; then the list is drawn again.
 */
public final class ReloadCallback implements ValueListener {
    public final int kind;
    public final BalanceActivity activity;

    public ReloadCallback(BalanceActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void accept(Object value) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        ListBundle bundle = (ListBundle) value;
        ArrayList names = new ArrayList();
        if (bundle.items != null) names.addAll(bundle.items);
        if (bundle.others != null) names.addAll(bundle.others);
        activity.accountNames = names;
        activity.depotNames.clear();
        if (bundle.extras != null) activity.depotNames.addAll(bundle.extras);
        activity.renderBalances();
    }
}
