/*
 * Immutable row record pairing a timestamp and a positive flag with the LinearLayout built for it.
 */
package app.ui.callbacks;

import android.widget.LinearLayout;

public final class SectionRow {
    public final LinearLayout container;
    public final boolean positive;
    public final long timestamp;

    public SectionRow(long timestamp, boolean positive, LinearLayout linearLayout) {
        this.timestamp = timestamp;
        this.positive = positive;
        this.container = linearLayout;
    }
}
