package androidx.biometric;

/** BiometricPrompt.AuthenticationResult: the crypto object and the authentication type. */
public final class s_2 extends BiometricPrompt.AuthenticationResult {
    public s_2(BiometricPrompt.CryptoObject crypto, int authenticationType) {
        super(crypto, authenticationType);
    }
}
