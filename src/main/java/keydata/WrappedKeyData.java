package keydata;

import asn1.ObjectIdentifier;

/** Algorithmus und kodierte Parameter, mit denen ein Schlüssel eingepackt wurde (AlgorithmIdentifier). */
public final class WrappedKeyData {
    public final ObjectIdentifier algorithmId;
    /** DER-kodierte Parameter oder null. */
    public final byte[] parameters;

    public WrappedKeyData(ObjectIdentifier algorithmId, byte[] parameters) {
        this.algorithmId = algorithmId;
        this.parameters = parameters;
    }
}
