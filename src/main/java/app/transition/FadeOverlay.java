package app.transition;

import android.view.View;

/** A fading overlay view. */
public class FadeOverlay extends FadeTarget {
    public FadeOverlay(View view) {
        super(view);
    }
}
