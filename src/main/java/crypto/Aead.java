package crypto;

/** Authentifizierte Verschlüsselung mit Zusatzdaten (com.google.crypto.tink.Aead). */
public interface Aead extends com.google.crypto.tink.Aead {
}
