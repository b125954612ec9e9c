package app.core;

/** A property was asked for that this runtime does not provide. */
public final class PropertyUnavailableException extends RuntimeException {
    public PropertyUnavailableException(String message) {
        super(message);
    }
}
