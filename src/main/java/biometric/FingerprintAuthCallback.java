package biometric;

import android.hardware.fingerprint.FingerprintManager;

import androidx.biometric.s_2;
import androidx.biometric.v_2;
import androidx.biometric.x_2;
import androidx.lifecycle.y_2;

import app.db.tasks.CryptoWrapper;
import app.db.tasks.SyntaxHelper;
import app.io.MultiHolder;

import auth.Credentials;

import java.lang.ref.Reference;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

// Forwards framework fingerprint callbacks to the prompt listener.

@SuppressWarnings("deprecation")
public final class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
    /**
     * Every callback casts state.value to SyntaxHelper and its extra to v_2. Any other content
     * makes each callback throw ClassCastException.
     */
    public final MultiHolder state;

    public FingerprintAuthCallback(MultiHolder state) {
        this.state = state;
    }

    /**
     * The error code and message are forwarded unchanged.
     */
    @Override
    public final void onAuthenticationError(int code, CharSequence msg) {
        ((v_2) ((SyntaxHelper) state.value).extra).a(code, msg);
    }

    /**
     * Callback triggered when the user input doesn't match the scanned one.
     */
    @Override
    public final void onAuthenticationFailed() {
        // The referent is held through a Reference and may already be cleared; nothing is recorded
        // then. A failure is recorded only while n is true.
        Reference wrefVm = ((v_2) ((SyntaxHelper) state.value).extra).a;
        x_2 viewModelInstance = (x_2) wrefVm.get();
        if (viewModelInstance != null && viewModelInstance.n) {
            x_2 vm = (x_2) wrefVm.get();
            // u is created on the first recorded failure and reused afterwards.
            if (vm.u == null) {
                vm.u = new y_2();
            }
            x_2.i(vm.u, Boolean.TRUE);
        }
    }

    @Override
    public final void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        Reference wrefVm = ((v_2) ((SyntaxHelper) state.value).extra).a;
        x_2 viewModelInstance = (x_2) wrefVm.get();
        if (viewModelInstance != null) {
            x_2 vm = (x_2) wrefVm.get();
            // t is created on the first help message and reused afterwards.
            if (vm.t == null) {
                vm.t = new y_2();
            }
            x_2.i(vm.t, helpString);
        }
    }

    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Only the first non-null of cipher, signature and mac is carried over, in that order.
        // Without a crypto object, credentials stay null.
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
        // The result is delivered even when crypto is null, so the receiver must accept a result
        // without a wrapper.
        final s_2 authResult = new s_2(crypto, 2);
        ((v_2) ((SyntaxHelper) state.value).extra).b(authResult);
    }
}
