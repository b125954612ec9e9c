package oids;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.internal.asn1.rosstandart.RosstandartObjectIdentifiers;

/** TC26-Parametersatz Z von GOST 28147-89. */
public interface ParamOids {
    ASN1ObjectIdentifier paramZ = RosstandartObjectIdentifiers.id_tc26_gost_28147_param_Z;
}
