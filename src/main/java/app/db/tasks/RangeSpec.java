package app.db.tasks;

import androidx.core.view.WindowInsetsAnimationCompat;

/** WindowInsetsAnimationCompat.BoundsCompat: the range an insets animation moves within. */
public final class RangeSpec {
    public final WindowInsetsAnimationCompat.BoundsCompat bounds;

    public RangeSpec(WindowInsetsAnimationCompat.BoundsCompat bounds) {
        this.bounds = bounds;
    }
}
