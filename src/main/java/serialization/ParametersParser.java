package serialization;

/** Liest Parameter eines Schlüsseltyps; objectIdentifier ist die Typ-URL. */
public abstract class ParametersParser {
    public final Object objectIdentifier;

    protected ParametersParser(Object objectIdentifier) {
        this.objectIdentifier = objectIdentifier;
    }
}
