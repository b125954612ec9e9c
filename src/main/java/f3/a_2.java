package f3;

import com.tom_roush.pdfbox.io.MemoryUsageSetting;

import java.io.File;

/** Memory settings for parsing a PDF: main memory up to a limit, then (if allowed) a temp file in e. */
public final class a_2 {
    public final long maxMainMemoryBytes;
    public final boolean useTempFile;
    public File e;

    public a_2(long maxMainMemoryBytes, boolean useTempFile) {
        this.maxMainMemoryBytes = maxMainMemoryBytes;
        this.useTempFile = useTempFile;
    }

    /** The pdfbox setting these values describe. */
    public MemoryUsageSetting toSetting() {
        MemoryUsageSetting setting = useTempFile ? MemoryUsageSetting.setupMixed(maxMainMemoryBytes)
                : MemoryUsageSetting.setupMainMemoryOnly(maxMainMemoryBytes);
        return setting.setTempDir(e);
    }
}
