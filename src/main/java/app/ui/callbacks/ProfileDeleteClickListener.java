package app.ui.callbacks;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.db.tasks.PlacesStore;

import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

/**
 * Confirmed deletion on the profile settings screen: kind 0 deletes the active profile with its data
 * (as the profile popup's delete does), kind 1 removes a place of the current account.
 */
public final class ProfileDeleteClickListener implements DialogInterface.OnClickListener {
    public final ProfileSettingsActivity activity;
    public final String name;
    public final int kind;

    public ProfileDeleteClickListener(ProfileSettingsActivity activity, String name, int kind) {
        this.activity = activity;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProfileSettingsActivity a = activity;
        if (kind == 0) {
            new ActionClickListener2(a.profileResolver.current(), a.profileResolver, a, new f.j_2[1], 3).onClick(dialog, which);
            return;
        }
        PlacesStore store = a.placeStore;
        String account = a.currentPlace;
        ArrayList<String> places = store.getPlaces(account);
        if (places.remove(name)) {
            String note = store.getNote(account);
            store.savePlaces(account, places, name.equals(note) ? "" : note);
        }
        a.refreshPlaces();
    }
}
