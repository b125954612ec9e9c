package algorithms;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/** Bezeichner der Schlüsseltransport-Verfahren. */
public interface AlgorithmIds {
    ASN1ObjectIdentifier oaep = PKCSObjectIdentifiers.id_RSAES_OAEP;
}
