package crypto;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.NoSuchPaddingException;

/** Holt eine JCE-Maschine (Cipher, Mac, ...) zu einem Algorithmus, wahlweise von einem bestimmten Anbieter. */
public interface Factory {
    Object create(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
