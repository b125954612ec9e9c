package app.ui.callbacks;

import android.view.View;

import com.google.android.material.button.MaterialButton;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.MainActivity;

import helpers.ContextHelper;

/** Filter dialog (kind 1): picks the radius in metres around the current position; 0 is off. */
public final class RadiusClickListener implements View.OnClickListener {
    static final int[] RADII = {0, 100, 250, 500, 1000, 2000, 5000, 10000};

    public final int[] radius;
    public final MainActivity activity;
    public final MaterialButton button;
    public final MainNavigator navigator;
    public final int kind;

    public RadiusClickListener(int[] radius, MainActivity activity, MaterialButton button, MainNavigator navigator, int kind) {
        this.radius = radius;
        this.activity = activity;
        this.button = button;
        this.navigator = navigator;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        String[] labels = new String[RADII.length];
        int checked = 0;
        for (int i = 0; i < RADII.length; i++) {
            int r = RADII[i];
            labels[i] = r == 0 ? activity.getString(R.string.filter_radius_off)
                    : r >= 1000 ? (r / 1000) + " km" : r + " m";
            if (r == radius[0]) checked = i;
        }
        new android.app.AlertDialog.Builder(activity)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    radius[0] = RADII[which];
                    ContextHelper.updateRadiusButton(activity, button, radius[0]);
                    dialog.dismiss();
                })
                .show();
    }
}
