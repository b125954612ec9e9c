/*
 * Relays framework fingerprint authentication events to the v_2 object held as secondary of the
 * SyntaxHelper in the shared holder. The holder is read anew on each callback, so its contents
 * must be in place before the framework fires any event. On success the framework crypto object is
 * unwrapped in two steps, first into Credentials and then into a CryptoWrapper, preferring cipher,
 * then signature, then Mac.
 */
package biometric;

import android.hardware.fingerprint.FingerprintManager;

import androidx.biometric.s_2;
import androidx.biometric.v_2;

import app.db.tasks.CryptoWrapper;
import app.db.tasks.SyntaxHelper;
import app.io.MultiHolder;

import auth.Credentials;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

// Forwards framework fingerprint callbacks to the prompt listener.

@SuppressWarnings("deprecation")
public final class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
    /**
     * Every callback casts state.value to SyntaxHelper and its secondary to v_2. Any other content
     * makes each callback throw ClassCastException.
     */
    public final MultiHolder state;

    /**
     * Keeps the holder itself, not its current value.
     */
    public FingerprintAuthCallback(MultiHolder state) {
        this.state = state;
    }

    @Override
    public final void onAuthenticationError(int code, CharSequence msg) {
        ((v_2) ((SyntaxHelper) state.value).secondary).a(code, msg);
    }

    /**
     * Callback triggered when the user input doesn't match the scanned one.
     */
    @Override
    public final void onAuthenticationFailed() {
        ((v_2) ((SyntaxHelper) state.value).secondary).onFailure();
    }

    /**
     * Only the help text is forwarded; helpCode is dropped.
     */
    @Override
    public final void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        ((v_2) ((SyntaxHelper) state.value).secondary).onHelp(helpString);
    }

    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Null when authentication was started without a crypto object; success is still reported,
        // with a null wrapper.
        final FingerprintManager.CryptoObject cryptoObj = result.getCryptoObject();
        Credentials credentials = null;
        if (cryptoObj != null) {
            if (cryptoObj.getCipher() != null) {
                credentials = new Credentials(cryptoObj.getCipher());
            } else if (cryptoObj.getSignature() != null) {
                credentials = new Credentials(cryptoObj.getSignature());
            } else if (cryptoObj.getMac() != null) {
                credentials = new Credentials(cryptoObj.getMac());
            }
        }

        CryptoWrapper crypto = null;
        // The same cipher, signature, Mac order is checked again on the Credentials fields.
        if (credentials != null) {
            Cipher cipher = (Cipher) credentials.cipher;
            if (cipher != null) {
                crypto = new CryptoWrapper(cipher);
            } else {
                Signature signature = (Signature) credentials.signature;
                if (signature != null) {
                    crypto = new CryptoWrapper(signature);
                } else {
                    Mac mac = (Mac) credentials.mac;
                    if (mac != null) {
                        crypto = new CryptoWrapper(mac);
                    }
                }
            }
        }
        // s_2 receives crypto, which is null when no primitive was present.
        final s_2 authResult = new s_2(crypto, 2);
        ((v_2) ((SyntaxHelper) state.value).secondary).b(authResult);
    }
}
