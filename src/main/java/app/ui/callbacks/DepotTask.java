package app.ui.callbacks;

import de.obrevik.ausgaben.ui.DepotActivity;

/**
 * After a sync that changed data (kind 2) or an import (kind 0, which ends its progress) the depot
 * screen loads its depot again.
 */
public final class DepotTask implements Runnable {
    public final int kind;
    public final DepotActivity activity;

    public DepotTask(DepotActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (kind == 0) activity.loadingView.finish();
        if (!activity.isFinishing() && !activity.isDestroyed()) activity.loadDepot();
    }
}
