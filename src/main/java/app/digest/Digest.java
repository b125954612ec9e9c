package app.digest;

import app.errors.DigestException;

import com.hierynomus.security.MessageDigest;
import com.hierynomus.security.SecurityException;
import com.hierynomus.security.bc.BCSecurityProvider;

/** Ein Hash über Bouncy Castle, auch MD4, das Android selbst nicht kennt. */
public final class Digest {
    private static final BCSecurityProvider PROVIDER = new BCSecurityProvider();
    private final MessageDigest digest;

    public Digest(String algorithm) throws DigestException {
        try {
            digest = PROVIDER.getDigest(algorithm);
        } catch (IllegalArgumentException e) {
            throw new DigestException(e);
        }
    }

    public void digest(byte[] bytes) {
        digest.update(bytes);
    }

    public byte[] computeDigest() {
        return digest.digest();
    }
}
