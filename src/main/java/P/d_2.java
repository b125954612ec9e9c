package P;

import java.util.ArrayList;

/** Insets dispatcher: b its entries, c and d the last system-bar and status-bar insets. */
public final class d_2 {
    public final ArrayList<a_2> b = new ArrayList<>();
    public D.c_2 c;
    public D.c_2 d;
}
