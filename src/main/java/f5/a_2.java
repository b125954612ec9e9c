package f5;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.internal.asn1.oiw.OIWObjectIdentifiers;

/** OIW-Objektbezeichner (OIWObjectIdentifiers). */
public interface a_2 {
    ASN1ObjectIdentifier a = OIWObjectIdentifiers.desCBC;
}
