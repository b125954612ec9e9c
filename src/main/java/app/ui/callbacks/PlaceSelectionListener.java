/*
 * Handles text submitted in profile settings. Kind 0 makes the value the current place and
 * refreshes; any other kind saves the value as the current place's note and leaves its place list
 * as it is.
 */
package app.ui.callbacks;

import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import app.db.tasks.PlacesStore;

import java.util.ArrayList;

public final class PlaceSelectionListener implements TextSubmitListener {
    public final int kind;
    public final ProfileSettingsActivity activity;

    public PlaceSelectionListener(ProfileSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onTextSubmitted(String value) {
        switch (kind) {
            case 0:
                ProfileSettingsActivity a = activity;
                // The value is taken as given, with no trim or empty check.
                a.currentPlace = value;
                a.refreshPlaces();
                break;
            default:
                ProfileSettingsActivity a2 = activity;
                PlacesStore store = a2.placeStore;
                String place = a2.currentPlace;
                // "ohne Ort" steht für keinen Eintrag
                String inputNote = "ohne Ort".equals(value) ? "" : value;
                ArrayList<String> places = store.getPlaces(place);
                // The place list is loaded only so it can be written back unchanged, and the note
                // is trimmed before saving.
                store.savePlaces(place, places, inputNote.trim());
                break;
        }
    }
}
