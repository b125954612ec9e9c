package styleable;

/** Styleable attribute arrays of the libraries. */
public final class Styleables {

    /**
     * MaterialAlertDialog's attributes in the order its readers index them (0 bottom, 1 end,
     * 2 start, 3 top, 4 tint); the generated styleable orders them otherwise.
     */
    public static final int[] alertDialog = {
            com.google.android.material.R.attr.backgroundInsetBottom, com.google.android.material.R.attr.backgroundInsetEnd,
            com.google.android.material.R.attr.backgroundInsetStart, com.google.android.material.R.attr.backgroundInsetTop,
            com.google.android.material.R.attr.backgroundTint};

    private Styleables() {
    }
}
