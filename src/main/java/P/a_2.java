package P;

import java.util.ArrayList;

/** An entry of the insets dispatcher with its callbacks. */
public final class a_2 {
    public final ArrayList a = new ArrayList();
}
