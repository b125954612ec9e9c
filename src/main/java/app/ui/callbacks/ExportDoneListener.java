package app.ui.callbacks;

import de.obrevik.ausgaben.ui.ScheduledActivity;

/** After a sync that changed data the scheduled bookings are loaded again. */
public final class ExportDoneListener implements Runnable {
    public final int kind;
    public final ScheduledActivity activity;

    public ExportDoneListener(ScheduledActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && !activity.isDestroyed()) activity.loadEntries();
    }
}
