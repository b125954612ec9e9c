package security;

import java.util.HashSet;
import java.util.List;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;

/** Inhalts-Algorithmen mit Authentisierung (AES-GCM und AES-CCM). */
public final class SecurityConfig {
    public static final HashSet keys = new HashSet(List.of(
            NISTObjectIdentifiers.id_aes128_GCM, NISTObjectIdentifiers.id_aes192_GCM, NISTObjectIdentifiers.id_aes256_GCM,
            NISTObjectIdentifiers.id_aes128_CCM, NISTObjectIdentifiers.id_aes192_CCM, NISTObjectIdentifiers.id_aes256_CCM));

    private SecurityConfig() {}
}
