package g2;

/** Symlink-Fehlerkontext: absolut {@link #a}, Länge des ungelesenen Pfadrests {@link #b}, Ersatzname {@link #c}. */
public final class j_2 extends i_2 {
    public boolean a;
    public int b;
    public String c;
}
