package strings;

import java.util.List;

/** String and list helpers that R8 outlined from Kotlin code. */
public final class Lists {
    private Lists() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** prefix, first, infix, second in that order, e.g. "fromIndex: 3 > toIndex: 1". */
    public static String format(int first, int second, String prefix, String infix) {
        return prefix + first + infix + second;
    }

    /** Kotlin's getOrNull: the element at index, or null when the list is shorter. */
    public static Object elementAt(List<?> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
