/*
 * Immutable pair of a receipt file, null when none was obtained, and a boolean whose meaning
 * depends on which loader method returns it.
 */
package app.receipt;

import java.io.File;

public final class FetchResult {
    public final File file;
    public final boolean offline;

    public FetchResult(File file, boolean offline) {
        this.file = file;
        this.offline = offline;
    }
}
