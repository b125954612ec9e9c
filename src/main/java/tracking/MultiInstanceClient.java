package tracking;

import android.content.Intent;

import androidx.room.MultiInstanceInvalidationClient;

/** Room's MultiInstanceInvalidationClient: start binds it to the invalidation service. */
public final class MultiInstanceClient {
    public final MultiInstanceInvalidationClient client;

    public MultiInstanceClient(MultiInstanceInvalidationClient client) {
        this.client = client;
    }

    public void start(Intent intent) {
        client.start(intent);
    }
}
