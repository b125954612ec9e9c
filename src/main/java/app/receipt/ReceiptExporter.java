package app.receipt;

import android.content.Context;

import java.io.File;

/** Clears what earlier exports and imports left in the cache folder. */
public final class ReceiptExporter {
    /** Temporary files older than this belong to no running export any more. */
    static final long STALE_MS = 60 * 60 * 1000L;
    static final String[] PREFIXES = {"backup-", "restore", "import", "kmy"};

    private ReceiptExporter() {
    }

    public static void cleanExports(Context context) {
        File[] files = context.getApplicationContext().getCacheDir().listFiles();
        if (files == null) return;
        long limit = System.currentTimeMillis() - STALE_MS;
        for (File file : files) {
            if (!file.isFile() || file.lastModified() >= limit) continue;
            for (String prefix : PREFIXES) {
                if (file.getName().startsWith(prefix)) {
                    file.delete();
                    break;
                }
            }
        }
    }
}
