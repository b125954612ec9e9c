package app.db.tasks;

import de.obrevik.ausgaben.ui.MainActivity;

/**
 * Account choices of the main screen's drawer list (kind 9): the tapped account ("" for all) is
 * remembered as the default account (which a new booking presets), shown, and the drawer closes; a depot opens its screen.
 */
public final class AccountClickCallback implements ValueListener {
    public final int kind;
    public final MainActivity activity;

    public AccountClickCallback(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        if (kind != 9) throw new IllegalStateException("kind " + kind);
        String name = value == null ? "" : ((String) value).trim();
        // A depot (the drawer's depot group) opens the depot screen, as the drawer's listener does.
        if (activity.accountAdapter.extras.contains(name)) {
            new TaggedDelegate(9, activity).openDepot(name);
            return;
        }
        activity.preferences.prefs.edit()
                .putString(activity.preferences.prefKey("default_account"), name).apply();
        activity.selectAccount(name);
        if (activity.drawer != null) activity.drawer.closeDrawers();
    }
}
