package proto;

/** Marke für die Schlüssel-Klasse des AEAD-Schlüsseltyps. */
public final class AeadProtos {
    private AeadProtos() {}
}
