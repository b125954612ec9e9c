package callbacks;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import app.db.tasks.PlacesStore;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

/**
 * Click on the button next to a text field of the profile settings; kind 10 adds the typed place
 * to the places of the account shown in the places section.
 */
public final class InputClickListener implements View.OnClickListener {
    public final ProfileSettingsActivity activity;
    public final int kind;
    public final EditText input;

    public InputClickListener(ProfileSettingsActivity activity, int kind, EditText input) {
        this.activity = activity;
        this.kind = kind;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        String place = input.getText() == null ? "" : input.getText().toString().trim();
        String account = activity.currentPlace;
        if (place.isEmpty() || account.isEmpty()) return;
        PlacesStore store = activity.placeStore;
        ArrayList places = store.getPlaces(account);
        if (!places.contains(place)) places.add(place);
        store.savePlaces(account, places, store.getNote(account));
        input.setText("");
        activity.refreshPlaces();
    }
}
