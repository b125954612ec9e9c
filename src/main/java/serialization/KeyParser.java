package serialization;

/** Liest Schlüssel eines Typs; objectIdentifier ist die Typ-URL. */
public abstract class KeyParser {
    public final Object objectIdentifier;

    protected KeyParser(Object objectIdentifier) {
        this.objectIdentifier = objectIdentifier;
    }
}
