/*
 * Editor action listener whose kind chooses the reaction. Kind 0 hides a SearchBarController's
 * search, kind 1 runs a Runnable on submit, and any other kind finalises an AutoCompleteTextView
 * entry.
 */
package app.ui.callbacks;

import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.biometric.util.AmountFormatter;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public EditorActionHandler(int i, Object obj) { this.kind = i; this.target = obj; }

    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (this.kind) {
            case 0:
                ((SearchBarController) this.target).hideSearch();
                return true;
            case 1:
                boolean handled = false;
                // 3, 6 and 2 are the IME actions search, done and go. Key code 66 with action 1 is
                // the Enter key being released, so a hardware Enter fires once, not on both key
                // down and key up.
                int isImeAction = (actionId == 3 || actionId == 6 || actionId == 2) ? 1 : 0;
                int isEnterKey = (event != null && event.getKeyCode() == 66 && event.getAction() == 1) ? 1 : 0;
                if (isImeAction != 0 || isEnterKey != 0) {
                    com.google.crypto.tink.shaded.protobuf.r0_2.J(view);
                    ((Runnable) this.target).run();
                    handled = true;
                }
                // Returning false for other actions leaves them to the default handling.
                return handled;
            default:
                // Matches done, or an unspecified action with either no event or a key-up event.
                // The event is null when the action comes from the soft keyboard.
                if (actionId == 6 || (actionId == 0 && (event == null || event.getAction() == 1))) {
                    AutoCompleteTextView autoComplete = (AutoCompleteTextView) this.target;
                    // A single remaining suggestion is taken over as the selection
                    if (autoComplete.getTag(2131297007) != null && !autoComplete.getText().toString().trim().isEmpty()) {
                        Adapter adapter = autoComplete.getAdapter();
                        if (adapter != null && adapter.getCount() == 1) {
                            Object item = adapter.getItem(0);
                            if (item != null) {
                                ListAdapter listAdapter = autoComplete.getAdapter();
                                String text;
                                if (listAdapter instanceof Filterable) {
                                    // The filter's conversion gives the same string the dropdown
                                    // shows for the item, with plain toString as the fallback.
                                    text = String.valueOf(((Filterable) listAdapter).getFilter().convertResultToString(item));
                                } else {
                                    text = String.valueOf(item);
                                }
                                if (!text.trim().isEmpty()) {
                                    // Passing false to setText skips filtering, so the dropdown
                                    // does not reopen for the text just set.
                                    autoComplete.setText(text, false);
                                    autoComplete.setTag(2131297009, item);
                                }
                            }
                        }
                    }
                    com.google.crypto.tink.shaded.protobuf.r0_2.I(autoComplete);
                    com.google.crypto.tink.shaded.protobuf.r0_2.J(autoComplete);
                }
                // Every action is consumed here, including ones that did nothing.
                return true;
        }
    }
}
