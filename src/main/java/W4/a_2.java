package W4;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cryptopro.CryptoProObjectIdentifiers;

/** CryptoPro-Objektbezeichner (CryptoProObjectIdentifiers). */
public interface a_2 {
    ASN1ObjectIdentifier d = CryptoProObjectIdentifiers.gostR28147_gcfb;
}
