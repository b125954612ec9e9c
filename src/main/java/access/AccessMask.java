package access;

/** Zugriffsrechte für smbj-Aufrufe; die Werte sind die von {@link com.hierynomus.msdtyp.AccessMask}. */
public final class AccessMask {
    public static final com.hierynomus.msdtyp.AccessMask GENERIC_READ = com.hierynomus.msdtyp.AccessMask.GENERIC_READ;
    public static final com.hierynomus.msdtyp.AccessMask GENERIC_WRITE = com.hierynomus.msdtyp.AccessMask.GENERIC_WRITE;
    public static final com.hierynomus.msdtyp.AccessMask DELETE = com.hierynomus.msdtyp.AccessMask.DELETE;

    private AccessMask() {
    }
}
