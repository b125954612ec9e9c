/*
 * Runs one small UI action on the given activity, chosen by kind: a long toast for an unreadable
 * statement, a long toast for a statement without text, or, for any other kind, a rebuild of the
 * options menu.
 */
package app.ui.callbacks;

import android.widget.Toast;

import de.obrevik.ausgaben.R;

/** Small UI notifications (0 statement unreadable, 1 statement without text, 2 menu refresh). */
public final class UiNotifier implements Runnable {
    public final int kind;
    public final f.m_2 activity;

    public UiNotifier(f.m_2 activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int statement_unreadable = R.string.statement_unreadable;
                // The duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(this.activity, statement_unreadable, 1).show();
                return;
            case 1:
                int statement_no_text = R.string.statement_no_text;
                Toast.makeText(this.activity, statement_no_text, 1).show();
                return;
            default:
                this.activity.invalidateOptionsMenu();
                return;
        }
    }
}
