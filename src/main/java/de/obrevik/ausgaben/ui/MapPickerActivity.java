package de.obrevik.ausgaben.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.ui.callbacks.ScaledFontActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.R;

import java.util.Locale;

/**
 * Picks a position: starts at the given "lat"/"lon" (or the last known fix), lets the user edit
 * or take the current position, and returns "lat" and "lon" as the result; with "view_only" it
 * only shows the position.
 */
public class MapPickerActivity extends ScaledFontActivity {

    public TextInputEditText latInput;
    public TextInputEditText lonInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_picker);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        latInput = findViewById(R.id.input_lat);
        lonInput = findViewById(R.id.input_lon);
        Intent intent = getIntent();
        if (intent.hasExtra("lat") && intent.hasExtra("lon")) {
            show(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lon", 0));
        } else {
            useCurrentLocation();
        }
        findViewById(R.id.button_current_location).setOnClickListener(v -> useCurrentLocation());
        findViewById(R.id.toolbar_accept).setOnClickListener(v -> accept());
        // A stored point is only shown: no editing, no accepting.
        if (intent.getBooleanExtra("view_only", false)) {
            latInput.setEnabled(false);
            lonInput.setEnabled(false);
            findViewById(R.id.button_current_location).setVisibility(View.GONE);
            findViewById(R.id.toolbar_accept).setVisibility(View.GONE);
        }
    }

    private void show(double lat, double lon) {
        latInput.setText(String.format(Locale.US, "%.6f", lat));
        lonInput.setText(String.format(Locale.US, "%.6f", lon));
    }

    /** Newest last known fix of any provider, if location access is granted. */
    private void useCurrentLocation() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = getSystemService(LocationManager.class);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (best == null || fix.getTime() > best.getTime())) best = fix;
        }
        if (best != null) show(best.getLatitude(), best.getLongitude());
    }

    private void accept() {
        try {
            double lat = Double.parseDouble(String.valueOf(latInput.getText()).trim().replace(',', '.'));
            double lon = Double.parseDouble(String.valueOf(lonInput.getText()).trim().replace(',', '.'));
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) throw new NumberFormatException();
            setResult(RESULT_OK, new Intent().putExtra("lat", lat).putExtra("lon", lon));
            finish();
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.map_invalid_position, Toast.LENGTH_SHORT).show();
        }
    }
}
