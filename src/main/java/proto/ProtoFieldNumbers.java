package proto;

import com.google.crypto.tink.proto.RegistryConfig;

/** Feldnummern der Tink-Protos. */
public final class ProtoFieldNumbers {
    public static final int CONFIG_NAME_FIELD_NUMBER = RegistryConfig.CONFIG_NAME_FIELD_NUMBER;

    private ProtoFieldNumbers() {}
}
