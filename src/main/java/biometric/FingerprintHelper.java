/*
 * Starts fingerprint authentication through the framework FingerprintManager. authenticate first
 * obtains a cancellation signal from the shared holder, then builds a crypto object from the
 * supplied Credentials and registers a FingerprintAuthCallback over the callback holder. On a
 * device without the fingerprint feature it returns without starting anything, so no callback ever
 * fires.
 */
package biometric;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import app.io.MultiHolder;

import auth.Credentials;

import cancel.CancelSignalHolder;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

// Wrapper around the framework FingerprintManager.

public final class FingerprintHelper {
    /**
     * Must be non-null before authenticate; the no-argument constructor leaves it unset.
     */
    public Context context;

    // Mode 2 keeps the application context, any other mode the given context.
    public FingerprintHelper(Context context, int mode) {
        switch (mode) {
            case 2:
                this.context = context.getApplicationContext();
                return;
            default:
                this.context = context;
                return;
        }
    }

    public FingerprintHelper() {}

    /**
     * Returns the FingerprintManager, or null if the device lacks the fingerprint feature.
     */
    public static FingerprintManager getFingerprintManager(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return context.getSystemService(FingerprintManager.class);
        }
        return null;
    }

    // Creates the cancellation signal on demand and starts the fingerprint authentication.
    @SuppressWarnings("deprecation")
    public void authenticate(final Credentials crypto, CancelSignalHolder cancelHolder, MultiHolder callbackHolder) {
        android.os.CancellationSignal signal = null;
        if (cancelHolder != null) {
            // The signal is created lazily under the holder lock; a cancel requested before
            // creation is applied at once, so authentication starts already cancelled.
            synchronized (cancelHolder) {
                if (cancelHolder.signal == null) {
                    cancelHolder.signal = new android.os.CancellationSignal();
                    if (cancelHolder.canceled) {
                        cancelHolder.signal.cancel();
                    }
                }
                // A null holder leaves signal null, and the authentication cannot be cancelled
                // this way.
                signal = cancelHolder.signal;
            }
        }

        // See if there's a FingerprintManager
        FingerprintManager manager = FingerprintHelper.getFingerprintManager(context);
        if (manager != null) {
            // Cipher wins over signature and signature over Mac; with no Credentials, or none of
            // its fields set, the request runs without a crypto object.
            FingerprintManager.CryptoObject cryptoOb = null;
            if (crypto != null) {
                if (crypto.cipher != null) {
                    cryptoOb = new FingerprintManager.CryptoObject((Cipher) crypto.cipher);
                } else if (crypto.signature != null) {
                    cryptoOb = new FingerprintManager.CryptoObject((Signature) crypto.signature);
                } else if (crypto.mac != null) {
                    cryptoOb = new FingerprintManager.CryptoObject((Mac) crypto.mac);
                }
            }
            // A new callback is created per request, reading callbackHolder each time it fires.
            manager.authenticate(cryptoOb, signal, 0, new FingerprintAuthCallback(callbackHolder), null);
        }
    }

}
