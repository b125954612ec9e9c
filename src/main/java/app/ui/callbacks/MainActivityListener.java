package app.ui.callbacks;

import de.obrevik.ausgaben.ui.MainActivity;

/**
 * Runs on the main thread once a background step of {@link MainActivity} is done. Kind 3 follows
 * the registration of the depot names and redraws the balance tile.
 */
public final class MainActivityListener implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.updateSummaryRows();
        activity.updateBalanceLabel();
    }
}
