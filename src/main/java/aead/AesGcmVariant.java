package aead;

import com.google.crypto.tink.aead.AesGcmParameters;

/** Präfix-Variante eines AES-GCM-Schlüssels (AesGcmParameters.Variant). */
public enum AesGcmVariant {
    TINK(AesGcmParameters.Variant.TINK),
    CRUNCHY(AesGcmParameters.Variant.CRUNCHY),
    NO_PREFIX(AesGcmParameters.Variant.NO_PREFIX);

    public final AesGcmParameters.Variant variant;

    AesGcmVariant(AesGcmParameters.Variant variant) {
        this.variant = variant;
    }
}
