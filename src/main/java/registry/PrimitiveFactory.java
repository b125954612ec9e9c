package registry;

/** Erzeugt Primitive der Klasse {@link #primitiveClass} aus einem Schlüssel. */
public final class PrimitiveFactory {
    public final int kind;
    public final Class primitiveClass;

    public PrimitiveFactory(int kind, Class primitiveClass) {
        this.kind = kind;
        this.primitiveClass = primitiveClass;
    }
}
