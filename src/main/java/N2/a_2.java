package N2;

import java.util.List;

/** One character of an AFM file: code a, width b, name c, ligatures d. */
public final class a_2 {
    public int a = -1;
    public float b;
    public String c;
    public List d;
}
