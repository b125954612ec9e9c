package app.widget.data;

import android.content.Context;
import android.content.SharedPreferences;

/** What a widget shows: the account and place picked on the widget, and the provider's actions. */
public final class ProviderUpdateData {
    public final String account;
    public final String place;
    /** Whether a pick is active; it is reset a minute after the last change. */
    public final boolean selected;
    public final String[] actions;

    public ProviderUpdateData(String account, String place, boolean selected, String[] actions) {
        this.account = account;
        this.place = place;
        this.selected = selected;
        this.actions = actions;
    }

    public static ProviderUpdateData load(Context ctx, String[] actions) {
        SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences("widget_selection", 0);
        return new ProviderUpdateData(prefs.getString("account", ""), prefs.getString("place", ""),
                prefs.getBoolean("set", false), actions == null ? new String[0] : actions);
    }
}
