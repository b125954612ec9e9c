package app.notify;

import app.export.BitVector;
import app.export.UiTaskRunnable;
import app.task.DispatchTask;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * Determines the coordinates attached to a buffered notification.
 *
 * <p>Uses a cached or freshly requested location and hands the formatted coordinates
 * to a task on the executor exactly once.
 */

public final class LocationFetcher implements LocationListener, Runnable {

    /** Executor for background tasks. */
    public final Executor executor;
    /** Notification for single final coordinates result */
    public final UiUpdateCallback callback;
    /**
     * Accepts candidate locations and keeps the accepted one.
     */
    public final BitVector locationFilter;
    /** Location manager to determine location data. */
    public final LocationManager locationManager;
    /** Handler on the main looper that posts the timeout task. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Timeout task, posted for 60 seconds after requesting updates. */
    public final DispatchTask timeoutTask = new DispatchTask(4, this);

    /** Set once the coordinates have been reported. */
    public boolean done;

    /**
     * Creates a coordinates fetcher.
     *
     * @param locationManager Coordinates hardware
     * @param executor        Runs the result task
     * @param buffered        Callback of the buffered notification
     * @param boot            Value passed to the location filter
     */
    public LocationFetcher(LocationManager locationManager, Executor executor, UiUpdateCallback buffered, long boot) {
        this.locationManager = locationManager;
        this.executor = executor;
        this.callback = buffered;
        this.locationFilter = new BitVector(boot);
    }

    /**
     * Determines coordinates from the fetcher.
     *
     * <p>Prefers a cached position passing the location filter; otherwise requests
     * updates and waits for one, with a timeout.
     */
    @Override
    public final void run() {
        // Use a cached position that passes the filter.
        for (String provider : locationManager.getAllProviders()) {
            try {
                // The result may be null; the filter decides. reportLocation reads the accepted
                // position from locationFilter.extra.
                Location last = locationManager.getLastKnownLocation(provider);
                if (locationFilter.acceptLocation(last)) {
                    reportLocation();
                    return;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // Skip provider
            }
        }

        // Request updates from every enabled provider; if none can be requested, report at once.
        ArrayList<String> providers = new ArrayList<>();
        // FUSED_PROVIDER exists only from API 31, so it is tried first only there.
        final String[] candidates = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{LocationManager.FUSED_PROVIDER,
                LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : candidates) {
            try {
                // A provider is used only if it is listed and enabled. Any runtime exception while
                // checking skips it.
                if (locationManager.getAllProviders().contains(provider)
                        && locationManager.isProviderEnabled(provider)) {
                    providers.add(provider);
                }
            } catch (RuntimeException e) {
                // Skip provider
            }
        }

        int requested = 0;
        for (String provider : providers) {
            try {
                // Updates arrive every 2000 ms with no minimum distance. They are delivered on the
                // main looper, the same one that runs the timeout task.
                locationManager.requestLocationUpdates(provider, 2000, 0, this, Looper.getMainLooper());
                requested++;
            } catch (SecurityException | IllegalArgumentException e) {
                // Skip provider
            }
        }
        // With no request registered, no update would ever arrive, so the possibly empty result is
        // reported at once.
        if (requested == 0) {
            reportLocation();
        } else {
            // The wait is capped at 60 000 ms. After that, reportLocation falls back to the last
            // known positions.
            handler.postDelayed(this.timeoutTask, 60000L);
        }
    }

    @Override
    public final void onLocationChanged(Location location) {
        // done drops updates still queued after removeUpdates.
        if (done || !locationFilter.acceptLocation(location)) return;
        reportLocation();
    }

    /**
     * Delivers the final coordinates text and stops the updates.
     * Runs at most once; also called after the timeout without any position.
     */
    public final void reportLocation() {
        // done is set first, so any later call returns early and the executor receives exactly one
        // task.
        if (done) return;
        done = true;
        // The timeout and updates are cancelled before the text is built, so no further reports
        // start.
        handler.removeCallbacks(this.timeoutTask);
        try {
            locationManager.removeUpdates(this);
        } catch (SecurityException e) {
            // Ignore
        }
        String text = "";
        Location location = (Location) locationFilter.extra;
        if (location == null) {
            // Fall back to the newest last known location if it is at most five minutes old.
            location = null;
            LocationManager manager = locationManager;
            if (manager != null) {
                for (String provider : manager.getAllProviders()) {
                    try {
                        Location last = manager.getLastKnownLocation(provider);
                        if (last == null) continue;
                        if (location != null && last.getElapsedRealtimeNanos()
                                <= location.getElapsedRealtimeNanos()) continue;
                        location = last;
                    } catch (SecurityException | IllegalArgumentException e) {
                        // Skip provider
                    }
                }
                // Age is compared in milliseconds against 300 000. For example, a fix 301 s old is
                // dropped and one 299 s old is kept.
                if (location != null
                        && (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos())
                        / 1_000_000L > 300_000L) {
                    location = null;
                }
            }
        }

        if (location != null) {
            // Locale.US keeps the dot as decimal separator, so the comma only separates the two
            // values, as in "52.520008, 13.404954".
            text = String.format(Locale.US, "%.6f, %.6f",
                    location.getLatitude(), location.getLongitude());
        }
        // An empty text is still delivered when no position is found.
        this.executor.execute(new UiTaskRunnable(this, 3, text));
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
