package app.ui.callbacks;

/** Hands the clicks on a row of chips to its callback. */
public final class ChipAdapter {
    public final Callback callback;

    public ChipAdapter(Callback callback) {
        this.callback = callback;
    }

    /** The primary and secondary click on a text chip and on a value chip. */
    public interface Callback {
        void onPrimaryClick(String text, boolean cleared);

        void onSecondaryClick(String text, boolean cleared);

        void onValueClick(String value);

        void onValueSecondaryClick(String value);
    }
}
