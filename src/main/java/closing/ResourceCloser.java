package closing;

import kotlin.jdk7.AutoCloseableKt;

/** kotlin's closeFinally: closes, adding a close failure to the pending one. */
public final class ResourceCloser {
    private ResourceCloser() {
    }

    public static void closeFinally(AutoCloseable resource, Throwable cause) {
        AutoCloseableKt.closeFinally(resource, cause);
    }
}
