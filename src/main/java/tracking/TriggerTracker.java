package tracking;

import androidx.room.ObservedTableStates;
import androidx.room.TriggerBasedInvalidationTracker;

import java.lang.reflect.Field;

/** The trigger-based part of Room's invalidation tracker (TriggerBasedInvalidationTracker). */
public final class TriggerTracker {
    public final TriggerBasedInvalidationTracker tracker;
    /** Whether the modification log lives in a TEMP table. */
    public final boolean useTempTable;
    public final TableStates tableStates;

    public TriggerTracker(TriggerBasedInvalidationTracker tracker) {
        this.tracker = tracker;
        this.useTempTable = (Boolean) read(tracker, "useTempTable");
        this.tableStates = new TableStates((ObservedTableStates) read(tracker, "observedTableStates"));
    }

    /** Reads a private field of a Room object; Room keeps these without accessors. */
    public static Object read(Object owner, String name) {
        return read(owner, owner.getClass(), name);
    }

    /** Reads a private field that the class type declares. */
    public static Object read(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Room field " + name + " not found", e);
        }
    }
}
