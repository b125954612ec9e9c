/*
 * Holds a key and version with two insertion-ordered sets, a filter that starts as an empty
 * string, and an index map that the constructor leaves null.
 */
package app.export;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class KeyedGroup {
    public final String key;
    public final int version;
    public final LinkedHashSet items = new LinkedHashSet<>();
    public final LinkedHashSet pending = new LinkedHashSet<>();
    public String filter = "";
    public LinkedHashMap index;

    public KeyedGroup(String key, int version) {
        this.key = key;
        this.version = version;
    }
}
