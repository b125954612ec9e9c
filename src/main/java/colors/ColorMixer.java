package colors;

import androidx.core.graphics.ColorUtils;

/** ColorUtils.blendARGB. */
public final class ColorMixer {

    private ColorMixer() {
    }

    /** Blends {@code color} towards {@code target} by {@code ratio} (0 keeps color). */
    public static int mix(int color, float ratio, int target) {
        return ColorUtils.blendARGB(color, target, ratio);
    }
}
