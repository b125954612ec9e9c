package serialization;

import java.util.Objects;

/** Index eines Lesers: Klasse der Proto-Form und Typ-URL. */
public final class ParserIndex {
    public final Class serializationClass;
    public final Object objectIdentifier;

    public ParserIndex(Class serializationClass, Object objectIdentifier) {
        this.serializationClass = serializationClass;
        this.objectIdentifier = objectIdentifier;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ParserIndex)) return false;
        ParserIndex other = (ParserIndex) o;
        return serializationClass.equals(other.serializationClass) && Objects.equals(objectIdentifier, other.objectIdentifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serializationClass, objectIdentifier);
    }

    @Override
    public String toString() {
        return serializationClass.getSimpleName() + ", object identifier: " + objectIdentifier;
    }
}
