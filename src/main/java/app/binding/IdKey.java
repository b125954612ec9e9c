package app.binding;

/** Wrapper around a {@code long} id that is compared by value. */
public final class IdKey {

    public final long value;

    public IdKey(final long value) {
        this.value = value;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final IdKey that = (IdKey) o;
        return value == that.value;
    }

    @Override
    public final int hashCode() {
        // Folds the high and low 32 bits together, e.g. 1L << 32 hashes to 1.
        return (int) (value ^ (value >>> 32));
    }
}
