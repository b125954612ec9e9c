package app.i18n.model;

import java.io.Serializable;

// Marker receiver for callable references without a bound receiver
public final class NoReceiver implements Serializable {
    /**
     * Shared single instance. FunctionReference passes it when no receiver is given.
     */
    public static final NoReceiver c = new NoReceiver();
}
