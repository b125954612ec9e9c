package app.transition;

import android.view.View;

/** A view whose alpha a fade animates. */
public class FadeTarget {
    public final View view;

    public FadeTarget(View view) {
        this.view = view;
    }
}
