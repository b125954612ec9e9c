package e5;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.internal.asn1.ntt.NTTObjectIdentifiers;

/** NTT-Objektbezeichner der Camellia-Verfahren (NTTObjectIdentifiers). */
public interface a_2 {
    ASN1ObjectIdentifier a = NTTObjectIdentifiers.id_camellia128_cbc;
    ASN1ObjectIdentifier b = NTTObjectIdentifiers.id_camellia192_cbc;
    ASN1ObjectIdentifier c = NTTObjectIdentifiers.id_camellia256_cbc;
    ASN1ObjectIdentifier d = NTTObjectIdentifiers.id_camellia128_wrap;
    ASN1ObjectIdentifier e = NTTObjectIdentifiers.id_camellia192_wrap;
    ASN1ObjectIdentifier f = NTTObjectIdentifiers.id_camellia256_wrap;
}
