package lists;

import java.util.Collections;
import java.util.List;

/** List helpers of the Kotlin standard library. */
public final class ListUtils {
    private ListUtils() {
    }

    /** The built list, read-only from here on. */
    public static <E> List<E> freeze(List<E> builder) {
        return Collections.unmodifiableList(builder);
    }
}
