/*
 * Immutable key pairing a name with an int code; two keys with equal name and code are equal and
 * hash alike.
 */
package app.binding;

/** Key made of a name and a code, compared by value. */
public final class CacheKey {

    public final String name;
    public final int    code;

    public CacheKey(final String name, final int code) {
        this.name = name;
        this.code = code;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || CacheKey.class != o.getClass()) return false;
        final CacheKey other = (CacheKey) o;
        return code == other.code && name.equals(other.name);
    }

    @Override
    public final int hashCode() {
        int result = name.hashCode();
        // A null name makes both equals and hashCode throw. For example, name "a" (hash 97) with
        // code 2 gives 31*97+2 = 3009.
        result = 31 * result + code;
        return result;
    }
}
