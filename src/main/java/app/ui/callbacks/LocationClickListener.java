/*
 * Handles the location field of the booking editor for a stored position: kind 0 shows that
 * position in MapPickerActivity in view-only mode, and any other kind opens the holder's map
 * picker at it for editing.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import de.obrevik.ausgaben.ui.MapPickerActivity;

/**
 * Click listener of the location field: shows the stored location on the map
 * or opens the map picker at it.
 */
public final class LocationClickListener implements View.OnClickListener {

    public final LocationFieldHolder owner;

    public final double lon;

    public final double lat;

    public final int kind;

    /**
     * The first coordinate goes into lat and the second into lon, which is the order the calls
     * below use.
     */
    public LocationClickListener(LocationFieldHolder locationFieldHolder, double d, double d2, int i) {
        this.kind = i;
        this.owner = locationFieldHolder;
        this.lat = d;
        this.lon = d2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                LocationFieldHolder locationFieldHolder = this.owner;
                // The activity is started from the holder's activity context, not from the clicked
                // view.
                Context context = locationFieldHolder.activity;
                Intent intent = new Intent(context, (Class<?>) MapPickerActivity.class);
                intent.putExtra("lat", this.lat);
                intent.putExtra("lon", this.lon);
                // view_only true opens the map only for viewing; the same coordinates are passed
                // as extras "lat" and "lon".
                intent.putExtra("view_only", true);
                context.startActivity(intent);
                return;
            }
            default: {
                // The coordinates are boxed because openMapPicker also takes null for both, which
                // PickerResetClickListener uses for a picker without a preset position.
                this.owner.openMapPicker(Double.valueOf(this.lat), Double.valueOf(this.lon));
                return;
            }
        }
    }
}
