package compat;

import android.view.View;

import androidx.core.view.ViewCompat;

/** ViewCompat.setElevation. */
public final class ElevationCompat {

    private ElevationCompat() {
    }

    public static void setElevation(View view, float elevation) {
        ViewCompat.setElevation(view, elevation);
    }
}
