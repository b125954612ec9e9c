/*
 * Collects names whose stored coordinates lie near a given point and posts at most six of them to
 * the callback through a Handler. run loads two lists through AppUtils.runInDatabase, parses
 * coordinates from each ParseState's summary and from each CoordinateSet's points, and records a
 * haversine distance in meters for each against latitude and longitude in one shared map. Values
 * of at most 10000 are kept, sorted with the comparator from ComparatorFactory(1), and the first
 * six names go out in a TaskRunnable with kind 8.
 */
package app.db.tasks;

import android.os.Handler;

import app.export.ComparatorFactory;
import app.export.ExpenseHelper;
import app.ledger.LedgerQueries;
import app.ui.callbacks.BookingEditCallback;
import app.util3.AppUtils;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import geo.GeoUtils;
import geo.MinimumDistances;
import geo.NamedValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class TopHoldingsUpdater implements Runnable {
    public final BookingEditCallback callback;
    public final ExpenseHelper holder;
    public final double latitude;
    public final double longitude;

    public TopHoldingsUpdater(ExpenseHelper expenseHelper, double d, double d2, BookingEditCallback bookingEditCallback) {
        this.holder = expenseHelper;
        this.latitude = d;
        this.longitude = d2;
        this.callback = bookingEditCallback;
    }

    @Override
    public final void run() {
        ExpenseHelper h = this.holder;
        // Either query result may be null; the null checks below then treat it as an empty list.
        List<ParseState> list = (List) AppUtils.runInDatabase((AppDatabase_Impl) ((WebDavStore) h.store).client, true, false, new LedgerQueries(18));
        List<CoordinateSet> list2 = (List) AppUtils.runInDatabase(((AccountDao) h.database).database, true, false, new LedgerQuery(17));
        HashMap hashMap = new HashMap();
        double d = this.latitude;
        double d2 = this.longitude;
        if (list != null) {
            for (ParseState bookingEntity : list) {
                // A null entry, or a summary for which parseCoordinates returns null, is skipped;
                // otherwise coords[0] and coords[1] are passed as the second point.
                double[] coords = GeoUtils.parseCoordinates(bookingEntity == null ? null : bookingEntity.summary);
                if (coords != null) {
                    // Both loops feed the same map, keyed by name here and by code below.
                    MinimumDistances.putMinimum(hashMap, bookingEntity.name, GeoUtils.haversineMeters(d, d2, coords[0], coords[1]));
                }
            }
        }
        if (list2 != null) {
            for (CoordinateSet entity : list2) {
                if (entity != null) {
                    for (double[] point : (ArrayList<double[]>) entity.parseCoordinates()) {
                        MinimumDistances.putMinimum(hashMap, entity.code, GeoUtils.haversineMeters(d, d2, point[0], point[1]));
                    }
                }
            }
        }
        List<NamedValue> arrayList = new ArrayList<>();
        for (NamedValue pair : (Collection<NamedValue>) hashMap.values()) {
            // Keeps values up to and including 10000, so 10000.0 stays and 10000.5 is dropped.
            if (pair.value <= 10000) {
                arrayList.add(pair);
            }
        }
        Collections.sort(arrayList, new ComparatorFactory(1));
        ArrayList mapped = new ArrayList();
        for (NamedValue pair : arrayList) {
            // At most six names are taken; fewer are posted when fewer pass the filter, and an
            // empty list when none do.
            if (mapped.size() >= 6) {
                break;
            }
            mapped.add(pair.name);
        }
        ((Handler) h.options).post(new TaskRunnable(this.callback, 8, mapped));
    }
}
