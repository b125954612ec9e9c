/*
 * Binds the location row of BookingEditActivity to the map picker. The constructor finds four
 * views by id and builds mapLauncher once, with an ActionCallback bound to this holder and to the
 * controller. openMapPicker starts MapPickerActivity through that launcher.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.export.ActionCallback;
import app.io.MultiHolder;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.MapPickerActivity;

import java.util.regex.Pattern;

/** Holds the location row views of BookingEditActivity and launches the map picker. */
public final class LocationFieldHolder {

    public final BookingEditActivity activity;
    public final MultiHolder controller;

    public final View locationRow;
    public final TextView locationLabel;
    public final ImageButton pickButton;
    public final ImageButton clearButton;

    public String locationText;
    public boolean locationSet;

    public final androidx.activity.result.c_2 mapLauncher;
	
    /**
     * Finds "GPS:" in any letter case, followed by a decimal latitude,longitude pair; group 1
     * holds the pair. For example, "gps: 52.5, -13.4" gives "52.5, -13.4". Whole numbers also
     * match, and spaces are allowed around the comma.
     */
    public static final Pattern GPS_PATTERN =
            Pattern.compile("GPS:\\s*(-?\\d+(?:\\.\\d+)?\\s*,\\s*-?\\d+(?:\\.\\d+)?)",
                    Pattern.CASE_INSENSITIVE);

    public LocationFieldHolder(BookingEditActivity activity, MultiHolder controller) {
        this.activity = activity;
        this.controller = controller;

        locationRow = activity.findViewById(R.id.bookingField_ModifyLocation);
        locationLabel = (TextView) activity.findViewById(R.id.lblLocation);
        pickButton = (ImageButton) activity.findViewById(R.id.btnPickLocation);
        clearButton = (ImageButton) activity.findViewById(R.id.btnClearLocation);

        mapLauncher = activity.r(
                new androidx.fragment.app.A_2(7),
                new ActionCallback(this, 9, controller));
    }
    /** Opens the map picker, passing the coordinates when both are given. */
    public final void openMapPicker(Double lat, Double lng) {
        Intent intent = new Intent(activity, MapPickerActivity.class);
        // If either coordinate is null, neither extra is added and the intent carries no
        // coordinates.
        if (lat != null && lng != null) {
            intent.putExtra("lat", lat.doubleValue());
            intent.putExtra("lon", lng.doubleValue());
        }
        mapLauncher.N(intent);
    }
}
