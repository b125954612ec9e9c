/*
 * Pairs an insertion-ordered map with a list; nothing here links the two.
 */
package app.export;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class OrderedStore {
    public final LinkedHashMap map = new LinkedHashMap();
    public final ArrayList list = new ArrayList();
}
