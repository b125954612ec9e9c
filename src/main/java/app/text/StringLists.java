package app.text;

import java.util.List;

public final class StringLists {
    private StringLists() {
    }

    /** The first entry of the list, or null when there is none. */
    public static String firstAvailable(List<String> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
