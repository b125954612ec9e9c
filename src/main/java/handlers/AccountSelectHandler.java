package handlers;

import app.db.tasks.ValueListener;
import app.io.MultiHolder;

import de.obrevik.ausgaben.ui.DepotActivity;

/**
 * Choices of the depot screen's drawer list (kind 7), through the drawer's actions in MultiHolder:
 * a depot is shown (setSelectedDepot), an account opens the main screen on it (openAccount). The
 * "all" entry ("") opens the main screen on all accounts.
 */
public final class AccountSelectHandler implements ValueListener {
    public final int kind;
    public final DepotActivity activity;

    public AccountSelectHandler(int kind, DepotActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void accept(Object value) {
        if (kind != 7) throw new IllegalStateException("kind " + kind);
        String name = value == null ? "" : ((String) value).trim();
        MultiHolder menu = new MultiHolder(7, activity);
        if (name.isEmpty()) menu.openAccount(name, true);
        else if (activity.adapter.extras.contains(name)) menu.setSelectedDepot(name);
        else menu.openAccount(name, false);
    }
}
