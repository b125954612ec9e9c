package app.receipt;

/** Kennungen des ZIP-Formats der Beleg-Exporte. */
public final class ZipFormat {
    /** Signatur des End-of-Central-Directory-Eintrags (PK\5\6); fehlt sie, ist die ZIP unvollständig. */
    public static final byte[] EOCD_SIGNATURE = {0x50, 0x4b, 0x05, 0x06};

    private ZipFormat() {}
}
