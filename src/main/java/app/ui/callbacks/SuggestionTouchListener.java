/*
 * Resolves a state for submitted text through the row manager's current suggestion adapter and
 * stores it as the input's tag. If no adapter is set, the tag is cleared to null.
 */
package app.ui.callbacks;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

public final class SuggestionTouchListener implements TextSubmitListener {
    public final SplitRowManager rowManager;
    public final MaterialAutoCompleteTextView input;

    @Override
    public final void onTextSubmitted(String text) {
        // The adapter is read at call time, so an adapter replaced after construction is the one
        // used.
        FilterableAdapter adapter = this.rowManager.suggestions;
        Object state;
        if (adapter != null) {
            state = adapter.resolveState(this.input, text);
        } else {
            state = null;
        }

        this.input.setTag(state);
    }

    public SuggestionTouchListener(SplitRowManager rowManager, MaterialAutoCompleteTextView input) {
        this.rowManager = rowManager;
        this.input = input;
    }
}
