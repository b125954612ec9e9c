package proto;

import com.google.crypto.tink.proto.KeyStatusType;

/** Schlüsselstatus (KeyStatusType). */
public final class KeyStatus {
    public static final KeyStatusType ENABLED = KeyStatusType.ENABLED;

    private KeyStatus() {}
}
