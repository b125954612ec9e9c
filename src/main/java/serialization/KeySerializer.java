package serialization;

/** Schreibt Schlüssel der Klasse {@link #keyClass}. */
public abstract class KeySerializer {
    public final Class keyClass;

    protected KeySerializer(Class keyClass) {
        this.keyClass = keyClass;
    }
}
