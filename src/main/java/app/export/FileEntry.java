package app.export;

import app.task.DispatchTask;

public final class FileEntry {
    public final String name;
    public final boolean failed;
    public final boolean closed;
    public String localPath;
    public String remotePath;
    public byte[] contentBytes;
    public byte[] digest;
    public DispatchTask statusInfo;
    public PendingUpdateTask task;
    public String backupName;
    public String displayName;
    public int maxAttempts;

    /**
     * Every entry starts with maxAttempts at 20. fromName always builds an entry that is failed
     * and not closed.
     */
    public FileEntry(String name, boolean failed, boolean closed) {
        this.maxAttempts = 20;
        this.name = name;
        this.failed = failed;
        this.closed = closed;
    }

    /** A failed export: the message, failed set, nothing written. */
    public static FileEntry failure(String message) {
        return new FileEntry(message, true, false);
    }

    public static FileEntry fromName(String name) {
        return new FileEntry(name, true, false);
    }
}
