package S0;

import com.google.android.material.R;

/** Material's styleable arrays: u MaterialCalendarItem, H ShapeAppearance. */
public final class a_2 {
    public static final int[] u = R.styleable.MaterialCalendarItem;
    public static final int[] H = R.styleable.ShapeAppearance;

    private a_2() {
    }
}
