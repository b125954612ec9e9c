package text;

import org.bouncycastle.util.Strings;

/** Namen vor dem Nachschlagen vereinheitlichen (org.bouncycastle.util.Strings). */
public final class StringHelper {
    private StringHelper() {}

    public static String normalize(String name) {
        return Strings.toUpperCase(name);
    }
}
