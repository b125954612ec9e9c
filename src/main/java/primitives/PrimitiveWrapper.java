package primitives;

/** Hüllt einen Schlüsselsatz in ein Primitiv der Klasse {@link #wrappedClass()}. */
public interface PrimitiveWrapper {
    Class wrappedClass();
}
