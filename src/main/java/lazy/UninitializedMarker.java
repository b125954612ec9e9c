package lazy;

/** Kotlin's UNINITIALIZED_VALUE: what a lazy value holds before its first use. */
public final class UninitializedMarker {
    public static final UninitializedMarker INSTANCE = new UninitializedMarker();

    private UninitializedMarker() {
    }
}
