/*
 * Finds entries near lat/lng for a date and depot, with an empty kinds set, and reduces them to
 * one payee name. The result is posted to the BookingPayeeCallback through the Handler kept in
 * service.options.
 */
package app.db.tasks;

import android.os.Handler;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.export.ExpenseHelper;
import app.ui.callbacks.BookingPayeeCallback;

public final class MapPointLoader implements Runnable {

    public final ExpenseHelper service;
    public final double lat;
    public final double lng;
    public final long date;
    public final String depot;
    public final BookingPayeeCallback callback;

    public MapPointLoader(ExpenseHelper service, double lat, double lng, long date, String depot, BookingPayeeCallback callback) {
        this.service = service;
        this.lat = lat;
        this.lng = lng;
        this.date = date;
        this.depot = depot;
        this.callback = callback;
    }

    @Override
    public void run() {
        ExpenseHelper service = this.service;
        List<Account> associations = service.findNearbyEntries(this.lat, this.lng, service.loadExcludedKeys(), Collections.emptySet(), null, this.date, this.depot);

        String payee = null;

        // Only a single match of kind 1 yields a payee; several matches yield none
        Iterator<Account> iterator = associations.iterator();
        // Traces: kind-1 matches [A] give A; [A plus an entry of another kind] give A; [A, B] give
        // null; no kind-1 match gives null.
        while (true) {
            if (iterator.hasNext()) {
                Account account = iterator.next();
                if (account.decimals != 1) {
                    continue;
                }

                if (payee != null) {
                    payee = null;
                    break;
                }
                payee = account.name;
            } else {
                break;
            }
        }

        // payee is null when zero or several kind-1 entries were found.
        TaskRunnable task = new TaskRunnable(this.callback, 5, payee);
        ((Handler) service.options).post(task);
    }

}
