package app.ui.callbacks;

import de.obrevik.ausgaben.ui.DepotActivity;

/** After a sync that changed data the depot screen loads its depot again. */
public final class DepotTask implements Runnable {
    public final int kind;
    public final DepotActivity activity;

    public DepotTask(DepotActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && !activity.isDestroyed()) activity.loadDepot();
    }
}
