/*
 * Aead over a keyset. Encryption uses the keyset's gsub entry and puts a copy of its prefix in
 * front of that key's ciphertext. Decryption first tries the keys matched by the first 5 bytes on
 * the rest of the input, then tries every raw-prefix key on the whole input. It throws only after
 * all of them fail. In both constructor branches the encrypt and decrypt monitors are the same
 * no-op factory.
 */
package crypto.aead;

import crypto.Aead;
import primitives.PrimitiveEntry;
import crypto.Prefixes;

import app.io.FontGlyphMapper;

import monitoring.Monitor;
import monitoring.MonitorRegistry;
import monitoring.SecondKeyType;

import primitives.PrimitiveSet;

import app.util3.AppUtils;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

import events.Factory;

/**
 * {@link Aead} über einem Schlüsselsatz. Beim Entschlüsseln wählt der
 * 5-Byte-Prefix die passenden Schlüssel, danach werden die Raw-Schlüssel
 * probiert.
 */
public final class PrefixedAeadWrapper implements Aead {
    public PrefixedAeadWrapper(final FontGlyphMapper keyset) {
        this.keyset = keyset;

        // A non-empty keyset is also registered with SecondKeyType. An empty one skips that, but
        // the monitors are the same either way.
        if (!((PrimitiveSet) keyset.emptyMap).entries.isEmpty()) {
            final Factory noOp = SecondKeyType.noOpMonitor;
            Monitor monitor = (Monitor)MonitorRegistry.scope.current.get();
            if (monitor == null) {
                monitor = MonitorRegistry.defaultMonitor;
            }

            SecondKeyType.register(keyset);
            monitor.getClass();
            this.encryptMonitor = noOp;
            this.decryptMonitor = noOp;
            return;
        }

        final Factory empty = SecondKeyType.noOpMonitor;
        this.encryptMonitor = empty;
        this.decryptMonitor = empty;
    }

    @Override
    public byte[] encrypt(final byte[] plaintext, final byte[] associatedData) throws GeneralSecurityException {
        final Factory monitor = this.encryptMonitor;
        final FontGlyphMapper keyset = this.keyset;
        try {
            final byte[] prefix = ((PrimitiveEntry) keyset.gsub).prefix;
            // A copy of the prefix is passed, so the entry's own array is not shared with the
            // output.
            final byte[] ciphertext = AppUtils.concatBytes(
                    prefix == null ? null : Arrays.copyOf(prefix, prefix.length),
                    ((Aead)((PrimitiveEntry) keyset.gsub).primitive).encrypt(plaintext, associatedData));
            final int outputPrefixType = ((PrimitiveEntry) keyset.gsub).outputPrefixType;
            monitor.getClass();
            return ciphertext;
        } catch (GeneralSecurityException e) {
            monitor.getClass();
            throw e;
        }
    }

    @Override
    public byte[] decrypt(final byte[] ciphertext, final byte[] associatedData) throws GeneralSecurityException {
        // The input must be longer than 5 bytes. A 20-byte input is split into a 5-byte prefix and
        // a 15-byte body, while a 5-byte input goes straight to the raw keys.
        if (ciphertext.length > 5) {
            final byte[] bPrefix = Arrays.copyOf(ciphertext, 5);
            final byte[] bCiphertext = Arrays.copyOfRange(ciphertext, 5, ciphertext.length);
            for (final PrimitiveEntry entry : (List<PrimitiveEntry>) this.keyset.findByKey(bPrefix)) {
                try {
                    final byte[] plaintext = ((Aead) entry.primitive).decrypt(bCiphertext, associatedData);
                    final Factory monitor = this.decryptMonitor;
                    monitor.getClass();
                    return plaintext;
                } catch (GeneralSecurityException e) {
                    // A failure is logged and the next key with the same prefix is tried.
                    PrefixedAeadKeyManager.logger.info("ciphertext prefix matches a key, but cannot decrypt: " + e);
                }
            }
        }

        // Raw keys get the full input, including the bytes that were tried as a prefix above.
        for (final PrimitiveEntry entry2 : (List<PrimitiveEntry>) this.keyset.findByKey(Prefixes.RAW_PREFIX)) {
            try {
                final byte[] plaintext2 = ((Aead) entry2.primitive).decrypt(ciphertext, associatedData);
                final Factory monitor2 = this.decryptMonitor;
                monitor2.getClass();
                return plaintext2;
            } catch (GeneralSecurityException ex2) {
                // nächsten Raw-Schlüssel versuchen
            }
        }

        final Factory monitor3 = this.decryptMonitor;
        monitor3.getClass();
        // Only a generic message is thrown, and no cause from the failed keys is attached.
        throw new GeneralSecurityException("decryption failed");
    }
    
    public final FontGlyphMapper keyset;
    public final Factory encryptMonitor;
    public final Factory decryptMonitor;
}
