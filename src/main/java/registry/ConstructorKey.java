package registry;

import java.util.Objects;

/** Index eines Primitiv-Konstruktors: Schlüssel-Klasse und Primitiv-Klasse. */
public final class ConstructorKey {
    public final Class keyClass;
    public final Class primitiveClass;

    public ConstructorKey(Class keyClass, Class primitiveClass) {
        this.keyClass = keyClass;
        this.primitiveClass = primitiveClass;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConstructorKey)) return false;
        ConstructorKey other = (ConstructorKey) o;
        return Objects.equals(keyClass, other.keyClass) && Objects.equals(primitiveClass, other.primitiveClass);
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyClass, primitiveClass);
    }

    @Override
    public String toString() {
        return keyClass.getSimpleName() + " with primitive type: " + primitiveClass.getSimpleName();
    }
}
