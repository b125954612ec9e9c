package tracking;

import androidx.room.ObservedTableStates;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The observed-table states of Room's invalidation tracker (androidx.room.ObservedTableStates).
 * A needsSync set while holding lock reaches the real states when lock is released.
 */
public final class TableStates {
    public final ReentrantLock lock;
    public boolean needsSync;

    public TableStates(final ObservedTableStates states) {
        this.lock = new ReentrantLock() {
            @Override
            public void unlock() {
                boolean flush = needsSync && getHoldCount() == 1;
                if (flush) {
                    needsSync = false;
                }
                super.unlock();
                if (flush) {
                    states.forceNeedSync$room_runtime_release();
                }
            }
        };
    }
}
