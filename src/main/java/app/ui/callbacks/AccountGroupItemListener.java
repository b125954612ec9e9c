/*
 * Handles a pick in the account-group popup. Position 0 stands for no group, and any later
 * position p reads groups.get(p - 1). The chosen id is saved under the profile-scoped
 * "account_group" key, then the popup is dismissed and onDone runs, so the caller reacts only
 * after the setting is written.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import app.db.tasks.AccountGroup;
import I3.AppSettings;

import java.util.ArrayList;

/**
 * Auswahl der Kontogruppe. Beim Waehlen wird die Gruppe gleich in den
 * Einstellungen gespeichert; Eintrag 0 steht fuer keine Gruppe. */
public final class AccountGroupItemListener implements AdapterView.OnItemClickListener {
    public final AppSettings settings;
    public final ArrayList groups;
    public final ListPopupWindow popup;
    public final Runnable onDone;

    public AccountGroupItemListener(AppSettings settings, ArrayList groups, ListPopupWindow popup, Runnable onDone) {
        this.settings = settings;
        this.groups = groups;
        this.popup = popup;
        this.onDone = onDone;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        long none = 0L;
        long groupId;
        if (position == 0) {
            groupId = 0L;
        } else {
            // The list has an extra first entry, so position 3 reads groups index 2.
            groupId = ((AccountGroup) this.groups.get(position - 1)).id;
        }
        AppSettings settings = this.settings;
        // Ids of 0 or below are stored as 0, the same value as the "no group" entry.
        settings.prefs.edit().putLong(settings.profileKey("account_group"), groupId > 0L ? groupId : none).apply();
        this.popup.dismiss();
        this.onDone.run();
    }
}
