/*
 * Holds a main activity and listener for an amount field, and reads an edit field's text as a
 * non-negative amount through DataCursor.parseCents.
 */
package app.ui.callbacks;

import android.widget.EditText;

import de.obrevik.ausgaben.ui.MainActivity;

import app.dialog.support.DataCursor;

public final class AmountFieldReader {
    public final MainActivity activity;
    public final ActivityHolder listener;

    public String text = "";
    public int count;
    public boolean dirty;

    public AmountFieldReader(MainActivity activity, ActivityHolder listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Missing or blank text, text that parseCents rejects with null, and any parsed value below
     * zero all give 0, so callers never get a negative amount.
     */
    public static long parseAmount(EditText field) {
        String raw = field.getText() == null ? "" : field.getText().toString().trim();
        Long parsed = raw.isEmpty() ? null : DataCursor.parseCents(raw);
        return parsed == null || parsed < 0 ? 0 : parsed;
    }
}
