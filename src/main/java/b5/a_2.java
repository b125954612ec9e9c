package b5;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.internal.asn1.kisa.KISAObjectIdentifiers;

/** KISA-Objektbezeichner (KISAObjectIdentifiers). */
public interface a_2 {
    ASN1ObjectIdentifier a = KISAObjectIdentifiers.id_seedCBC;
}
