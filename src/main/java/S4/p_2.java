package S4;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** Ein Objektbezeichner (org.bouncycastle.asn1.ASN1ObjectIdentifier). */
public final class p_2 extends ASN1ObjectIdentifier {
    public p_2(String identifier) {
        super(identifier);
    }
}
