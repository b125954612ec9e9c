package app.ui.callbacks;

import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;

import app.export.ExpenseHelper;

import de.obrevik.ausgaben.ui.MainActivity;

/**
 * Back press while the main screen's search field is open (kind 1): clears and closes the
 * search. Enabled only while the field is open (see SearchToggleCallback).
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final int kind;
    public final Object owner;

    public BackPressCallback(int kind, Object owner) {
        super(false);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void handleOnBackPressed() {
        MainActivity activity = (MainActivity) owner;
        ExpenseHelper bar = activity.searchBar;
        if (bar == null) {
            setEnabled(false);
            return;
        }
        ((EditText) bar.buffer).setText("");
        bar.closeEditor();
    }
}
