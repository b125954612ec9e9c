package model;

import androidx.core.view.WindowInsetsCompat;

/** WindowInsetsCompat as an insets animation sees it. */
public final class InsetsState {
    public final WindowInsetsCompat insets;

    public InsetsState(WindowInsetsCompat insets) {
        this.insets = insets;
    }
}
