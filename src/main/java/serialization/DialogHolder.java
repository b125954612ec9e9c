package serialization;

import java.security.GeneralSecurityException;

import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ByteString;

/** Ein Schlüssel in Proto-Form (ProtoKeySerialization). */
public final class DialogHolder {
    public final ProtoKeySerialization serialization;

    public DialogHolder(ProtoKeySerialization serialization) {
        this.serialization = serialization;
    }

    public static DialogHolder create(String typeUrl, ByteString value, KeyData.KeyMaterialType keyMaterialType,
                                      OutputPrefixType outputPrefixType, Integer idRequirement) throws GeneralSecurityException {
        return new DialogHolder(ProtoKeySerialization.create(typeUrl, value, keyMaterialType, outputPrefixType, idRequirement));
    }
}
