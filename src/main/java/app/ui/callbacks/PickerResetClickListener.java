/*
 * Handles the reset and open buttons of the booking location field, picked by kind: kind 0 clears
 * the stored location and redraws the booking editor, and any other kind opens the map picker
 * without a preset position.
 */
package app.ui.callbacks;

import android.view.View;

import app.io.MultiHolder;
import de.obrevik.ausgaben.ui.BookingEditActivity;

/**
 * Click listener of the location field: clears the location or opens the map
 * picker without a preset position.
 */
public final class PickerResetClickListener implements View.OnClickListener {

    public final LocationFieldHolder owner;

    public final int kind;

    public PickerResetClickListener(LocationFieldHolder locationFieldHolder, int i) {
        this.kind = i;
        this.owner = locationFieldHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LocationFieldHolder locationFieldHolder = this.owner;
        switch (this.kind) {
            case 0:
                locationFieldHolder.locationText = null;
                // The flag is set to true even though the text is cleared, so the holder keeps an
                // empty location as set.
                locationFieldHolder.locationSet = true;
                MultiHolder controller = locationFieldHolder.controller;
                ((BookingEditActivity) controller.value).refreshLocationAndReceipts();
                return;
            default:
                // Passing null for both coordinates opens the picker without a starting point,
                // unlike LocationClickListener.
                locationFieldHolder.openMapPicker(null, null);
                return;
        }
    }
}
