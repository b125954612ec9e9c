/*
 * A click listener whose action either closes the activity, cycles the selected entry, or opens an
 * entry with null.
 */
package app.ui.callbacks;

import android.view.View;

import de.obrevik.ausgaben.ui.SecurityHistoryActivity;

/** Klick-Listener der SecurityHistoryActivity; action wählt die Reaktion. */
public final class SecurityHistoryClickListener implements View.OnClickListener {

    public final int action;
    public final SecurityHistoryActivity activity;

    public SecurityHistoryClickListener(SecurityHistoryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SecurityHistoryActivity a = activity;
        switch (action) {
            case 0:
                a.finish();
                break;
            case 1:
                // Zyklisch zum nächsten Eintrag weiterschalten.
                if (!a.entries.isEmpty()) {
                    // Example: with three entries, index 2 wraps to 0. The empty check keeps the
                    // modulo from dividing by zero.
                    a.selectedIndex = (a.selectedIndex + 1) % a.entries.size();
                    a.showSelected();
                }
                break;
            default:
                // Any action other than 0 and 1 ends up here.
                a.openEntry(null);
                break;
        }
    }
}
