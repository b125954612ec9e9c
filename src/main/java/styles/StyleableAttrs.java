package styles;

import com.google.android.material.R;

/** Material's styleable arrays: CALENDAR is MaterialCalendar. */
public final class StyleableAttrs {
    public static final int[] CALENDAR = R.styleable.MaterialCalendar;

    private StyleableAttrs() {
    }
}
