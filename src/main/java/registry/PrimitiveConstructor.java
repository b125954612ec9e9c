package registry;

/** Baut Primitive aus Schlüsseln der Klasse {@link #type}. */
public abstract class PrimitiveConstructor {
    public final Class type;

    protected PrimitiveConstructor(Class type) {
        this.type = type;
    }
}
