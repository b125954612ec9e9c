package keys;

/** Marke für den Schlüsseltyp im Index der Primitiv-Konstruktoren. */
public interface KeyType {
}
