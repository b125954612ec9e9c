package app.storage;

import java.io.File;

/**
 * A storage volume or folder the app may write to: its path, whether it is internal storage,
 * whether it is mounted read-only, its display number (-1 for none) and its free space in bytes.
 */
public final class StorageInfo {
    public final String path;
    public final boolean internal;
    public final boolean readOnly;
    public final int displayNumber;
    public final long size;

    public StorageInfo(String path, boolean internal, boolean readOnly, int displayNumber) {
        this.path = path;
        this.internal = internal;
        this.readOnly = readOnly;
        this.displayNumber = displayNumber;
        this.size = new File(path).getUsableSpace();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageInfo && ((StorageInfo) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
