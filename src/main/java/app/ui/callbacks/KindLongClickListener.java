/*
 * Handles long presses, and kind decides what the target is. Kind 0 treats it as a click listener
 * and forwards the view, kind 1 empties a CalcKeyboardView's input field, and any other kind asks
 * the main activity's backup manager for speech input. Every branch returns true, so the long
 * press is always consumed.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import de.obrevik.ausgaben.ui.CalcKeyboardView;
import de.obrevik.ausgaben.ui.MainActivity;

public final class KindLongClickListener implements View.OnLongClickListener {

    public final int kind;
    public final Object target;

    public KindLongClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0:
                ((View.OnClickListener) this.target).onClick(view);
                return true;
            case 1:
                TextView field = ((CalcKeyboardView) this.target).input;
                // A keyboard without an input field is left alone, but the press still counts as
                // handled.
                if (field != null) field.setText("");
                return true;
            default:
                ((MainActivity) this.target).backupManager.requestSpeech();
                return true;
        }
    }
}
