package export;

import java.util.List;

/** Errors for calls that have no receiver left in the app. */
public final class Failures {
    private Failures() {
    }

    /**
     * The unhandled-key listener at index of a view's list: no class of the app implements that
     * listener, so its call ends in this error.
     */
    public static RuntimeException listenerFailure(List<?> listeners, int index) {
        return new UnsupportedOperationException("Unhandled-key listener without implementation: " + listeners.get(index));
    }
}
