package app.locking;

import app.db.tasks.Flag;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Room's ExclusiveLock: lock is shared by every opener of the same file in this process; flag,
 * when a file lock is wanted, also keeps other processes out.
 */
public final class DatabaseLock {
    private static final Map<String, ReentrantLock> LOCKS = new HashMap<>();

    public final ReentrantLock lock;
    public final Flag flag;

    public DatabaseLock(String fileName, boolean useFileLock) {
        synchronized (LOCKS) {
            ReentrantLock shared = LOCKS.get(fileName);
            if (shared == null) {
                shared = new ReentrantLock();
                LOCKS.put(fileName, shared);
            }
            this.lock = shared;
        }
        this.flag = useFileLock ? new Flag(fileName) : null;
    }
}
