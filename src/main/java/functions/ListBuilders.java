package functions;

import java.util.Collections;
import java.util.List;

/** kotlin.collections' build for a list builder: the list, read-only from here on. */
public final class ListBuilders {
    private ListBuilders() {
    }

    public static <E> List<E> build(List<E> builder) {
        return Collections.unmodifiableList(builder);
    }
}
