package serialization;

import java.security.GeneralSecurityException;

import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.internal.MutableSerializationRegistry;

import primitives.KeyFormat;

/** Liest Schlüssel aus ihrer Proto-Form über Tinks globales Verzeichnis (MutableSerializationRegistry). */
public final class SerializationRegistry {
    public static final SerializationRegistry GLOBAL = new SerializationRegistry(MutableSerializationRegistry.globalInstance());

    public final MutableSerializationRegistry registry;

    public SerializationRegistry(MutableSerializationRegistry registry) {
        this.registry = registry;
    }

    /** Unbekannte Schlüsseltypen werden als LegacyProtoKey gelesen. */
    public KeyFormat parseKey(DialogHolder serialization) throws GeneralSecurityException {
        return new KeyFormat(registry.parseKeyWithLegacyFallback(serialization.serialization, InsecureSecretKeyAccess.get()));
    }
}
