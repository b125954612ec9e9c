package g2;

/** Gemeinsame Konstanten der SMB2-Pakete. */
public final class l_2 {
    public static final byte[] a = new byte[0];

    private l_2() {
    }
}
