package drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/** appcompat's drawable loader (vectors and tinting included). */
public final class DrawableProvider {

    private static final DrawableProvider INSTANCE = new DrawableProvider();

    private DrawableProvider() {
    }

    public static DrawableProvider get() {
        return INSTANCE;
    }

    public Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
