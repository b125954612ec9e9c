package app.db.tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Room's ProcessLock: a lock on a file beside the database, so that only one process opens and
 * migrates it at a time. channel holds the locked file while the lock is held; closing it frees
 * the lock.
 */
public final class Flag {
    public final File lockFile;
    public Object channel;

    public Flag(String databasePath) {
        this.lockFile = new File(databasePath + ".lck");
    }

    /** Waits until this process holds the lock. */
    public void acquire() throws IOException {
        File parent = lockFile.getParentFile();
        if (parent != null) parent.mkdirs();
        FileChannel opened = new FileOutputStream(lockFile).getChannel();
        try {
            opened.lock();
        } catch (IOException | RuntimeException e) {
            opened.close();
            throw e;
        }
        channel = opened;
    }
}
