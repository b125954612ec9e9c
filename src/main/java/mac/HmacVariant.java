package mac;

import com.google.crypto.tink.mac.HmacParameters;

/** Präfix-Variante eines HMAC-Schlüssels (HmacParameters.Variant). */
public enum HmacVariant {
    TINK(HmacParameters.Variant.TINK),
    CRUNCHY(HmacParameters.Variant.CRUNCHY),
    LEGACY(HmacParameters.Variant.LEGACY),
    NO_PREFIX(HmacParameters.Variant.NO_PREFIX);

    public final HmacParameters.Variant variant;

    HmacVariant(HmacParameters.Variant variant) {
        this.variant = variant;
    }
}
