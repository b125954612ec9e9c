package Q3;

import java.util.Map;

/** kotlin.collections.EmptyMap under its obfuscated name; c is the instance. */
public final class t_2 {
    public static final Map<Object, Object> c = kotlin.collections.MapsKt.emptyMap();

    private t_2() {
    }
}
