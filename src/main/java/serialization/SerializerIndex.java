package serialization;

import java.util.Objects;

/** Index eines Schreibers: Klasse des Schlüssels oder der Parameter und Klasse der Proto-Form. */
public final class SerializerIndex {
    public final Class keyClass;
    public final Class serializationClass;

    public SerializerIndex(Class keyClass, Class serializationClass) {
        this.keyClass = keyClass;
        this.serializationClass = serializationClass;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SerializerIndex)) return false;
        SerializerIndex other = (SerializerIndex) o;
        return Objects.equals(keyClass, other.keyClass) && Objects.equals(serializationClass, other.serializationClass);
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyClass, serializationClass);
    }

    @Override
    public String toString() {
        return keyClass.getSimpleName() + " with serialization type: " + serializationClass.getSimpleName();
    }
}
