package R5;

import android.content.Context;
import android.util.TypedValue;

import com.google.android.material.resources.MaterialAttributes;

/** MaterialAttributes. */
public final class e_2 {
    private e_2() {
    }

    /** The theme attribute's value, or null when the theme does not set it. */
    public static TypedValue B(Context context, int attr) {
        return MaterialAttributes.resolve(context, attr);
    }
}
