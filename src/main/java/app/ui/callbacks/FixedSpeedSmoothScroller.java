/*
 * Smooth scroller whose speed is a fixed value returned unchanged from calculateSpeedPerPixel, so
 * display metrics never affect it.
 */
package app.ui.callbacks;

import android.content.Context;
import android.util.DisplayMetrics;

public final class FixedSpeedSmoothScroller extends support.BaseSmoothScroller {
    public final float speedPerInch;

    public FixedSpeedSmoothScroller(Context context, float speedPerInch) {
        super(context);
        this.speedPerInch = speedPerInch;
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics metrics) {
        return this.speedPerInch;
    }
}
