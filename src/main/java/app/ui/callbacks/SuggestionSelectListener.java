/*
 * Receives a submitted suggestion for BalanceActivity, stores it in the caller's one-element
 * selected array and forwards it. Mode 0 calls onFieldSelected with the dropdown as a plain View;
 * any other mode calls onPairSelected with the dropdown cast to MaterialAutoCompleteTextView.
 */
package app.ui.callbacks;

import android.view.View;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import de.obrevik.ausgaben.ui.BalanceActivity;

public final class SuggestionSelectListener implements TextSubmitListener {
    public final int mode;
    public final BalanceActivity activity;
    public final String[] selected;
    public final MaterialAutoCompleteTextView field;
    public final View dropdown;

    public SuggestionSelectListener(BalanceActivity activity, String[] selected, MaterialAutoCompleteTextView field, View dropdown, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.selected = selected;
        this.field = field;
        this.dropdown = dropdown;
    }

    @Override
    public final void onTextSubmitted(String text) {
        View dropdown = this.dropdown;
        MaterialAutoCompleteTextView field = this.field;
        String[] selected = this.selected;
        BalanceActivity activity = this.activity;
        switch (mode) {
            case 0: {
                // selected[0] is written before the activity is called, so the shared array
                // already holds the text while the activity handles it.
                selected[0] = text;
                activity.onFieldSelected(field, dropdown, text);
                break;
            }
            default: {
                selected[0] = text;
                // In this mode the dropdown must be a MaterialAutoCompleteTextView, or the cast
                // throws.
                activity.onPairSelected(field, (MaterialAutoCompleteTextView) dropdown, text);
                break;
            }
        }
    }
}
