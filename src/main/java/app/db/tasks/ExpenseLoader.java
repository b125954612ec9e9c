/*
 * Looks up entries near a position parsed from the depot string, turns each into a CorrectionPair
 * and delivers the list to the callback. run does the lookup on whatever thread executes it; only
 * the delivery is posted to the Handler kept in service.options.
 */
package app.db.tasks;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.export.ExpenseHelper;
import geo.GeoUtils;

public final class ExpenseLoader implements Runnable {

    public final ExpenseHelper service;
    public final String depot;
    public final Set<String> kinds;
    public final long date;
    public final ValueListener callback;

    public ExpenseLoader(ExpenseHelper service, String depot, Set<String> kinds, long date, ValueListener callback) {
        this.service = service;
        this.depot = depot;
        this.kinds = kinds;
        this.date = date;
        this.callback = callback;
    }

    @Override
    public void run() {
        ExpenseHelper service = this.service;
        ArrayList<CorrectionPair> list = new ArrayList();

        // When depot doesn't parse to a point, the lookup is skipped and an empty list is still
        // delivered.
        double[] point = GeoUtils.parseCoordinates(this.depot);
        if (point != null) {
            ArrayList<Account> associations = service.findNearbyEntries(point[0], point[1], service.loadExcludedKeys(), this.kinds, null, this.date, "expense");
            // The callback receives entries in the order partitionAndSort returns.
            List<Account> map = (List<Account>) ExpenseHelper.partitionAndSort(associations);
            Iterator<Account> it = map.iterator();
            while (it.hasNext()) {
                Account acc = it.next();
                CorrectionPair pair = new CorrectionPair(acc.name, acc.account, acc.options);
                list.add(pair);
            }
        }

        ListNotifier notifier = new ListNotifier(this.callback, list, 0);

        // service.options must hold a Handler, otherwise this cast throws before the callback is
        // reached.
        Handler handler = (Handler) service.options;

        handler.post(notifier);
    }

}
