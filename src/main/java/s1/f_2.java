package s1;

import com.hierynomus.smbj.share.StatusHandler;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;

/**
 * One class for several small roles, chosen by kind: a JCE engine factory (m; kind 0 Cipher,
 * 1 Mac, 2 Signature, 3 MessageDigest, 4 KeyAgreement, 5 KeyPairGenerator, 6 KeyFactory), the
 * SMB status check that accepts only success (0), and an AFM ligature entry (kind 17).
 */
public class f_2 implements StatusHandler {
    public final int kind;

    public f_2(int kind) {
        this.kind = kind;
    }

    /** The engine for the algorithm, from the given provider or, when null, the default one. */
    public Object m(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        switch (kind) {
            case 1:
                return provider == null ? Mac.getInstance(algorithm) : Mac.getInstance(algorithm, provider);
            case 2:
                return provider == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, provider);
            case 3:
                return provider == null ? MessageDigest.getInstance(algorithm)
                        : MessageDigest.getInstance(algorithm, provider);
            case 4:
                return provider == null ? KeyAgreement.getInstance(algorithm)
                        : KeyAgreement.getInstance(algorithm, provider);
            case 5:
                return provider == null ? KeyPairGenerator.getInstance(algorithm)
                        : KeyPairGenerator.getInstance(algorithm, provider);
            case 6:
                return provider == null ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, provider);
            default:
                return provider == null ? Cipher.getInstance(algorithm) : Cipher.getInstance(algorithm, provider);
        }
    }

    @Override
    public boolean isSuccess(long status) {
        return status == 0L;
    }
}
