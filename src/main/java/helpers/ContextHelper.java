package helpers;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import de.obrevik.ausgaben.ui.MainActivity;

/** ContextCompat's permission check, and the radius button of the booking filter. */
public final class ContextHelper {
    private ContextHelper() {
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void updateRadiusButton(MainActivity activity, MaterialButton button, int radius) {
        app.util2.AppUtils.setFilterRadiusText(activity, button, radius);
    }
}
