package eventbus;

import app.db.tasks.SparseIndexTable;

import subscription.Subscription;

import java.util.Collection;

/** Eine Veröffentlichung: ein Ereignis und die Abos, denen es zugestellt wird. */
public final class StateChanged {
    public final SparseIndexTable runtime;
    public final Collection subscriptions;
    public final Object message;
    public boolean delivered;

    public StateChanged(SparseIndexTable runtime, Collection subscriptions, Object message) {
        this.runtime = runtime;
        this.subscriptions = subscriptions;
        this.message = message;
    }

    /** Stellt das Ereignis jedem Abo zu, in der Reihenfolge der Sammlung. */
    public void execute() throws Exception {
        for (Object subscription : subscriptions) {
            ((Subscription) subscription).publish(message);
        }
        delivered = true;
    }
}
