package primitives;

import com.google.crypto.tink.proto.KeyStatusType;
import com.google.crypto.tink.proto.OutputPrefixType;

/** Ein Eintrag eines Schlüsselsatzes: Primitiv, Ausgabe-Präfix, Status und Schlüssel-ID. */
public final class PrimitiveEntry {
    public final Object fullPrimitive;
    public final Object primitive;
    public final byte[] prefix;
    public final KeyStatusType status;
    /** Protokollnummer des OutputPrefixType. */
    public final int outputPrefixType;
    public final int keyId;
    public final String keyType;
    public final KeyFormat key;

    public PrimitiveEntry(Object fullPrimitive, Object primitive, byte[] prefix, KeyStatusType status,
                          OutputPrefixType outputPrefixType, int keyId, String keyType, KeyFormat key) {
        this.fullPrimitive = fullPrimitive;
        this.primitive = primitive;
        this.prefix = prefix;
        this.status = status;
        this.outputPrefixType = outputPrefixType.getNumber();
        this.keyId = keyId;
        this.keyType = keyType;
        this.key = key;
    }
}
