package app.math;

import com.google.android.material.animation.AnimationUtils;

/** Material's AnimationUtils.lerp. */
public final class Lerp {
    private Lerp() {
    }

    /** Interpolates from start to end while fraction runs from startFraction to endFraction. */
    public static float lerp(float start, float end, float startFraction, float endFraction, float fraction) {
        return AnimationUtils.lerp(start, end, startFraction, endFraction, fraction);
    }
}
