package app.db.tasks;

import androidx.biometric.BiometricPrompt;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/** BiometricPrompt.CryptoObject. */
public class CryptoWrapper extends BiometricPrompt.CryptoObject {
    public CryptoWrapper(Cipher cipher) {
        super(cipher);
    }

    public CryptoWrapper(Signature signature) {
        super(signature);
    }

    public CryptoWrapper(Mac mac) {
        super(mac);
    }
}
