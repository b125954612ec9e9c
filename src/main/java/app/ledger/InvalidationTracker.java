package app.ledger;

import android.content.Intent;

import androidx.room.MultiInstanceInvalidationClient;
import androidx.room.TriggerBasedInvalidationTracker;

import java.util.Map;

import tracking.MultiInstanceClient;
import tracking.TriggerTracker;

/**
 * Room's InvalidationTracker with its inner parts open to the app's open delegate: the trigger
 * tracker, the tracker lock and the multi-instance client with its service intent.
 */
public class InvalidationTracker extends androidx.room.InvalidationTracker {
    public final TriggerTracker triggerTracker;
    public final Object lock;
    public MultiInstanceClient multiInstanceClient;
    public Intent multiInstanceIntent;

    public InvalidationTracker(androidx.room.RoomDatabase database, Map<String, String> shadowTablesMap,
            Map<String, java.util.Set<String>> viewTables, String... tableNames) {
        super(database, shadowTablesMap, viewTables, tableNames);
        this.triggerTracker = new TriggerTracker(
                (TriggerBasedInvalidationTracker) TriggerTracker.read(this, androidx.room.InvalidationTracker.class, "implementation"));
        this.lock = TriggerTracker.read(this, androidx.room.InvalidationTracker.class, "trackerLock");
    }

    /** Takes over the multi-instance client and intent Room set up since the last call. */
    final void refresh() {
        synchronized (lock) {
            MultiInstanceInvalidationClient client = (MultiInstanceInvalidationClient)
                    TriggerTracker.read(this, androidx.room.InvalidationTracker.class, "multiInstanceInvalidationClient");
            if (client == null) {
                multiInstanceClient = null;
            } else if (multiInstanceClient == null || multiInstanceClient.client != client) {
                multiInstanceClient = new MultiInstanceClient(client);
            }
            multiInstanceIntent = (Intent) TriggerTracker.read(this, androidx.room.InvalidationTracker.class,
                    "multiInstanceInvalidationIntent");
        }
    }
}
