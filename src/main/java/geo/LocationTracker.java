/*
 * Forwards each location fix to its AccountProvider by storing it as the last location and then
 * notifying the provider; provider and status changes are ignored.
 */
package geo;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import app.db.tasks.AccountProvider;

public final class LocationTracker implements LocationListener {
    public final AccountProvider owner;

    public LocationTracker(AccountProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is stored first so the notified listener already sees it.
        owner.lastLocation = location;
        owner.notifyListener();
    }

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}
}
