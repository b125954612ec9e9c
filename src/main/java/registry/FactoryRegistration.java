package registry;

/** Ein Schlüsseltyp (KeyTypeManager): seine Schlüssel-Klasse und die Fabriken seiner Primitive. */
public final class FactoryRegistration {
    public final Class keyClass;
    public final PrimitiveFactory[] factories;
    public final int kind;

    public FactoryRegistration(Class keyClass, PrimitiveFactory[] factories, int kind) {
        this.keyClass = keyClass;
        this.factories = factories;
        this.kind = kind;
    }
}
