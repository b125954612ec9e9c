package app.db.tasks;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import geo.LocationTracker;

import app.export.ExpenseHelper;

import java.util.concurrent.ExecutorService;

/**
 * Two roles. Built by AppDatabase_Impl it is the account-group DAO: store holds the database and
 * the three adapters write account_kind_order, account_group and account_group_member rows. Built
 * by TransactionRepository it is a service over two stores with the repository's executor and
 * main-thread handler. Built with a Context it is the location helper of a screen: it follows the
 * device position and tells listener (a Runnable or a ReloadListener) about each new fix.
 */
public final class AccountProvider {
    public final Object store;
    public Object secondaryStore;
    public ExecutorService executor;
    public Handler handler;
    public int kind;
    public InsertBinder kindBinder;
    public InsertBinder groupBinder;
    public InsertBinder memberBinder;
    public Object locationManager;
    public Object locationListener;
    public Object listener;
    public Location lastLocation;
    /** As the repository's booking service (kind 9): the repository that books through it. */
    public TransactionRepository repository;
    /** As result of KmyWriter.writeScheduled: the XML, all and the moved advance ids, the checks. */
    public Object data, ids, keys, detail, items, checks;

    public AccountProvider(AppDatabase_Impl database) {
        this.store = database;
        this.kindBinder = new InsertBinder(3);
        this.groupBinder = new InsertBinder(1);
        this.memberBinder = new InsertBinder(2);
    }

    /** Kind 8: an error during publication of a bus message; detail is the text, data the cause. */
    public AccountProvider(int kind) {
        this.store = null;
        this.kind = kind;
    }

    @Override
    public String toString() {
        if (kind != 8) return super.toString();
        return "PublicationError{\n\tcause=" + data + "\n\tmessage='" + detail + "'}";
    }

    /** The location helper of a screen or service; store holds the context. */
    public AccountProvider(Context context) {
        this.store = context;
    }

    /**
     * Starts position updates from GPS and network (at most every 10 s or 10 m) and takes the
     * newest last known fix at once. Without the permission nothing happens.
     */
    public final void startTracking() {
        if (locationManager == null) locationManager = ((Context) store).getSystemService(Context.LOCATION_SERVICE);
        if (locationListener == null) locationListener = new LocationTracker(this);
        LocationManager manager = (LocationManager) locationManager;
        if (manager == null) return;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!manager.isProviderEnabled(provider)) continue;
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (lastLocation == null || last.getTime() > lastLocation.getTime())) {
                    lastLocation = last;
                }
                manager.requestLocationUpdates(provider, 10_000L, 10f, (LocationTracker) locationListener,
                        Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        if (lastLocation != null) notifyListener();
    }

    /** The last fix as "lat, lng" with six decimals, or null while there is none. */
    public final String currentLabel() {
        Location location = lastLocation;
        if (location == null) return null;
        return String.format(java.util.Locale.ROOT, "%.6f, %.6f", location.getLatitude(), location.getLongitude());
    }

    /** Called by the tracker after each new fix. */
    public final void notifyListener() {
        Object target = listener;
        // A reload listener (the booking editor) takes the fix through reload(); its run() is
        // another job.
        if (target instanceof app.ui.callbacks.ReloadListener) ((app.ui.callbacks.ReloadListener) target).reload();
        else if (target instanceof Runnable) ((Runnable) target).run();
    }

    public AccountProvider(Object store, Object secondaryStore, ExecutorService executor, Handler handler, int kind) {
        this.store = store;
        this.secondaryStore = secondaryStore;
        this.executor = executor;
        this.handler = handler;
        this.kind = kind;
    }

    /** The id of the account group with this exact name, or null when there is none. */
    public final Long findIdByName(String name) {
        return (Long) DBUtil.performBlocking((AppDatabase_Impl) store, true, false, conn -> {
            try (SQLiteStatement stmt = conn.prepare("SELECT id FROM account_group WHERE name = ?")) {
                stmt.bindText(1, name);
                return stmt.step() ? Long.valueOf(stmt.getLong(0)) : null;
            }
        });
    }

    /** True for a non-null text with at least one non-blank character. */
    public static boolean isValidTarget(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /** The booking's amount with its sign: positive for income, negative for expense. */
    public static long signedAmount(ParseState booking) {
        return booking.isCompressed ? booking.length : -booking.length;
    }

    /**
     * The account learned for the place the device is at: the account of the payee correction
     * nearest to the newest last known position, within 100 metres. Null without a position or
     * without such a correction. Throws SecurityException without the location permission.
     */
    public final String getDefaultAccount() {
        Context context = (Context) store;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        if (newest == null) {
            return null;
        }
        double latitude = newest.getLatitude();
        double longitude = newest.getLongitude();
        AppDatabase_Impl database = (AppDatabase_Impl) AppDatabase.getInstance(context);
        return (String) DBUtil.performBlocking(database, true, false, conn -> {
            try (SQLiteStatement stmt = conn.prepare("SELECT account, lat, lon, gps_list FROM payee_correction WHERE account <> ?")) {
                stmt.bindText(1, "");
                String best = null;
                double bestDistance = 100.0;
                while (stmt.step()) {
                    CoordinateSet place = new CoordinateSet();
                    place.lat = stmt.getDouble(1);
                    place.lng = stmt.getDouble(2);
                    place.coords = stmt.isNull(3) ? null : stmt.getText(3);
                    double distance = ExpenseHelper.minDistance(latitude, longitude, place);
                    if (distance <= bestDistance) {
                        bestDistance = distance;
                        best = stmt.getText(0);
                    }
                }
                return best;
            }
        });
    }
}
