package proto;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.KeyStatusType;
import com.google.crypto.tink.proto.Keyset;

/** Ein Schlüssel eines Schlüsselsatzes (Keyset.Key). */
public final class KeyEntry {
    public final Keyset.Key key;

    public KeyEntry(Keyset.Key key) {
        this.key = key;
    }

    public KeyStatusType getStatus() {
        return key.getStatus();
    }

    public int getKeyId() {
        return key.getKeyId();
    }

    public com.google.crypto.tink.proto.OutputPrefixType getOutputPrefixType() {
        return key.getOutputPrefixType();
    }

    public KeyData getKeyData() {
        return key.getKeyData();
    }
}
