package compat;

import android.view.View;

import androidx.core.view.ViewCompat;

/** ViewCompat.getZ. */
public final class ViewPropertyHelper {

    private ViewPropertyHelper() {
    }

    public static float getZ(View view) {
        return ViewCompat.getZ(view);
    }
}
