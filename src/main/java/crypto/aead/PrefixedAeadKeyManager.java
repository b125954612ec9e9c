/*
 * Stateless key manager shared through INSTANCE. It reports Aead as both its primitive and key
 * class and wraps each keyset it is given in a PrefixedAeadWrapper.
 */
package crypto.aead;

import crypto.Aead;
import crypto.KeyManager;

import app.io.FontGlyphMapper;

import java.util.logging.Logger;

/**
 * Wrapper-Fabrik für {@link Aead}: hüllt einen Schlüsselsatz in einen
 * {@link PrefixedAeadWrapper}.
 */
public final class PrefixedAeadKeyManager implements KeyManager {
    @Override
    public Class<Aead> getPrimitiveClass() {
        return Aead.class;
    }

    @Override
    public Object createPrimitive(final FontGlyphMapper keyset) {
        // Each call builds a new wrapper around the given keyset, with no caching.
        return new PrefixedAeadWrapper(keyset);
    }

    @Override
    public Class<Aead> getKeyClass() {
        return Aead.class;
    }

    /**
     * The wrapper logs through this logger when a prefix-matched key fails to decrypt.
     */
    public static final Logger logger =
            Logger.getLogger(PrefixedAeadKeyManager.class.getName());

    public static final PrefixedAeadKeyManager INSTANCE =
            new PrefixedAeadKeyManager();
}
