/*
 * Text watcher that reacts only after a change. Modes 0 and 1 run the target as a Runnable, and
 * any other mode makes the notification rules screen recompute its test result. The before-change
 * and on-change callbacks do nothing for any mode.
 */
package app.ui.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import de.obrevik.ausgaben.ui.NotificationRulesActivity;

public final class TextChangeWatcher implements TextWatcher {

    public final int mode;
    public final Object target;

    public TextChangeWatcher(int id, Object target) {
        this.mode = id;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (this.mode) {}
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.mode) {}
    }

    @Override
    public final void afterTextChanged(Editable s) {
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                ((Runnable) obj).run();
                return;
            case 1:
                ((Runnable) obj).run();
                return;
            default:
                ((NotificationRulesActivity) obj).updateTestResult();
        }
    }
}
