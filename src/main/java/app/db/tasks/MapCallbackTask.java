/*
 * Defers a callback: run passes the stored HashMap to the ValueListener, so the listener receives
 * the results on whichever thread executes this task.
 */
package app.db.tasks;

import java.util.HashMap;

public final class MapCallbackTask implements Runnable {
    public final int kind;
    public final ValueListener callback;
    public final HashMap results;

    public MapCallbackTask(ValueListener callback, HashMap results, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.results = results;
    }

    @Override
    public final void run() {
        // Every kind, including values outside 0 to 2, takes the same path and calls accept with
        // the same map.
        switch (kind) {
            case 0:
                callback.accept(results);
                break;
            case 1:
                callback.accept(results);
                break;
            case 2:
                callback.accept(results);
                break;
            default:
                callback.accept(results);
                break;
        }
    }
}
