package aead;

/** Ein geprüfter AES-GCM-Schlüssel; der Erbauer in SyntaxHelper prüft Länge und Variante. */
public final class AesGcmKey {
}
