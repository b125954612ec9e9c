/*
 * Click handler for the scheduled screen: kind 0 closes the activity, kind 1 steps the saldo
 * display mode, and any other kind scrolls the content back to the top.
 */
package app.ui.callbacks;

import android.view.View;

import de.obrevik.ausgaben.ui.ScheduledActivity;

public final class ScheduledClickListener implements View.OnClickListener {
    public final int kind;
    public final ScheduledActivity activity;

    public ScheduledClickListener(ScheduledActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ScheduledActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1:
                // Cycles through 0, 1, 2, 3 and back; for example mode 3 becomes (3 + 1) % 4 = 0.
                activity.saldoMode = (activity.saldoMode + 1) % 4;
                activity.updateSaldo();
                break;
            default:
                activity.scrollView.smoothScrollTo(0, 0);
        }
    }
}
