package handlers;

import app.db.tasks.ValueListener;
import app.io.MultiHolder;

import de.obrevik.ausgaben.ui.DepotActivity;

/**
 * Choices of the depot screen's drawer list (kind 7): the tapped depot is shown (its value
 * option starts over when it is another depot) and the drawer closes; an account opens the main
 * screen on it (MultiHolder.openAccount). The "all" entry ("") keeps the shown depot.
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
        if (!name.isEmpty() && !activity.adapter.extras.contains(name)) {
            new MultiHolder(7, activity).openAccount(name, false);
            return;
        }
        if (!name.isEmpty() && !name.equals(activity.depotName)) {
            activity.depotName = name;
            activity.valueOptionIndex = 0;
            activity.loadDepot();
        }
        if (activity.drawerLayout != null) activity.drawerLayout.closeDrawers();
    }
}
