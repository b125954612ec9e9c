package g5;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/** PKCS-Objektbezeichner (PKCSObjectIdentifiers). */
public interface a_2 {
    ASN1ObjectIdentifier j = PKCSObjectIdentifiers.des_EDE3_CBC;
    ASN1ObjectIdentifier x = PKCSObjectIdentifiers.id_alg_CMS3DESwrap;
    ASN1ObjectIdentifier i = PKCSObjectIdentifiers.RC2_CBC;
    ASN1ObjectIdentifier h = PKCSObjectIdentifiers.id_alg_CMSRC2wrap;
}
