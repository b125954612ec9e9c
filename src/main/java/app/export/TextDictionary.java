/*
 * Pairs an insertion-ordered map with a list, and reads map values as strings.
 */
package app.export;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class TextDictionary {
    public final LinkedHashMap map = new LinkedHashMap();
    public final ArrayList list = new ArrayList();

    /**
     * An absent key and a key mapped to null both yield ""; a non-String value throws
     * ClassCastException.
     */
    public final String getOrEmpty(String str) {
        String orDefault = (String) this.map.get(str);
        return orDefault == null ? "" : orDefault;
    }
}
