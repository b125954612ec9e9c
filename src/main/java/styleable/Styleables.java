package styleable;

/** Styleable attribute arrays of appcompat. */
public final class Styleables {

    public static final int[] alertDialog = androidx.appcompat.R.styleable.AlertDialog;

    private Styleables() {
    }
}
