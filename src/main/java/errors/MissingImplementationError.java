package errors;

/** What kotlin's TODO() throws (kotlin.NotImplementedError, a final class). */
public final class MissingImplementationError extends Error {
    public MissingImplementationError() {
        super("An operation is not implemented.");
    }
}
