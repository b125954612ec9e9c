/*
 * Plain mutable holder whose maps and sets callers fill and read directly, since nothing here adds
 * or removes entries; lastSeen begins at -1.
 */
package app.export;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

public final class PendingState {
    public final HashMap values = new HashMap();
    public int lastSeen = -1;
    public final HashMap byId = new HashMap();
    public final HashMap byKey = new HashMap();
    public final HashMap index = new HashMap();
    public final LinkedHashMap ordered = new LinkedHashMap();
    public final HashMap counts = new HashMap();
    public final HashSet pendingIds = new HashSet();
    public final HashSet deletedIds = new HashSet();

    /**
     * A value stored under TRANSACTION must be an Integer or the cast throws; a missing key yields
     * 0.
     */
    public final int getTransaction() {
        Integer v = (Integer) this.values.get("TRANSACTION");
        if (v == null) {
            return 0;
        }
        return v.intValue();
    }
}
