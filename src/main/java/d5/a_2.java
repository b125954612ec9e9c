package d5;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;

/** NIST-Objektbezeichner der AES-Verfahren (NISTObjectIdentifiers). */
public interface a_2 {
    ASN1ObjectIdentifier n = NISTObjectIdentifiers.id_aes128_CBC;
    ASN1ObjectIdentifier s = NISTObjectIdentifiers.id_aes192_CBC;
    ASN1ObjectIdentifier x = NISTObjectIdentifiers.id_aes256_CBC;
    ASN1ObjectIdentifier p = NISTObjectIdentifiers.id_aes128_wrap;
    ASN1ObjectIdentifier u = NISTObjectIdentifiers.id_aes192_wrap;
    ASN1ObjectIdentifier z = NISTObjectIdentifiers.id_aes256_wrap;
    ASN1ObjectIdentifier q = NISTObjectIdentifiers.id_aes128_GCM;
    ASN1ObjectIdentifier v = NISTObjectIdentifiers.id_aes192_GCM;
    ASN1ObjectIdentifier A = NISTObjectIdentifiers.id_aes256_GCM;
    ASN1ObjectIdentifier o = NISTObjectIdentifiers.id_aes128_ECB;
    ASN1ObjectIdentifier t = NISTObjectIdentifiers.id_aes192_ECB;
    ASN1ObjectIdentifier y = NISTObjectIdentifiers.id_aes256_ECB;
    ASN1ObjectIdentifier r = NISTObjectIdentifiers.id_aes128_CCM;
    ASN1ObjectIdentifier w = NISTObjectIdentifiers.id_aes192_CCM;
    ASN1ObjectIdentifier B = NISTObjectIdentifiers.id_aes256_CCM;
}
