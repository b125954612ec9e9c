package app.ui.callbacks;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A CopyOnWriteArrayList lets iteration see a snapshot while listeners are added or removed. Only
 * the holder constructor sets onInvalidated to true.
 */
public final class ListenerRegistry {

    public boolean onInvalidated;
    public final CopyOnWriteArrayList option;
    public int type;
    public Object payload;
    public functions.ChangeCallback changeCallback;

    public ListenerRegistry(boolean onInvalidated) {
        this.onInvalidated = onInvalidated;
        this.option = new CopyOnWriteArrayList();
    }

    public ListenerRegistry(int type, Object payload) {
        this(false);
        this.type = type;
        this.payload = payload;
    }

    public ListenerRegistry(ActivityHolder holder, int type) {
        this(true);
        this.type = type;
        this.payload = holder;
    }
}
