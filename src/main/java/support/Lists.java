package support;

import java.util.List;

/** String building and list helpers of the Kotlin runtime. */
public final class Lists {

    private Lists() {
    }

    /** The parts' string forms joined without separator. */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** Dasselbe wie {@link #concat}: join(path, "/", name). */
    public static String join(Object... parts) {
        return concat(parts);
    }

    public static String appendStr(Object text, String suffix) {
        return text + suffix;
    }

    public static String joinPrefix(String prefix, Object text) {
        return prefix + text;
    }

    /** The element n places from the end: 1 is the last. */
    public static Object fromEnd(List<?> list, int n) {
        return list.get(list.size() - n);
    }

    /** Appends the class name and returns the text. */
    public static String appendClassName(Class<?> cls, StringBuilder sb) {
        return sb.append(cls.getName()).toString();
    }
}
