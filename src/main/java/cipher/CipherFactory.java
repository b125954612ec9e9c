package cipher;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.internal.asn1.kisa.KISAObjectIdentifiers;
import org.bouncycastle.internal.asn1.ntt.NTTObjectIdentifiers;
import org.bouncycastle.internal.asn1.oiw.OIWObjectIdentifiers;

import asn1.ObjectIdentifier;
import crypto.keysize.WrappedException;
import keydata.WrappedKeyData;

/** Erzeugt Cipher und Parameter zu Algorithmus-Bezeichnern beim Auspacken von Schlüsseln. */
public interface CipherFactory {
    Map<ASN1ObjectIdentifier, String> CIPHER_NAMES = Map.of(
            PKCSObjectIdentifiers.rsaEncryption, "RSA/ECB/PKCS1Padding",
            PKCSObjectIdentifiers.id_RSAES_OAEP, "RSA/ECB/OAEPPadding");

    /** Der Name aus extraNames geht vor; sonst der bekannte Name, sonst der Bezeichner selbst. */
    default Cipher createCipher(ObjectIdentifier algorithm, HashMap extraNames) throws WrappedException {
        String name = extraNames == null ? null : (String) extraNames.get(algorithm);
        if (name == null) {
            name = CIPHER_NAMES.get(algorithm);
        }
        if (name == null) {
            name = algorithm.getId();
        }
        try {
            return Cipher.getInstance(name);
        } catch (GeneralSecurityException e) {
            throw new WrappedException(e, "cannot create cipher: " + e.getMessage());
        }
    }

    /** Null, wenn keine Parameter mitgegeben sind. */
    default AlgorithmParameters getParameters(WrappedKeyData keyData) throws WrappedException {
        if (keyData.parameters == null) {
            return null;
        }
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance(keyData.algorithmId.getId());
            parameters.init(keyData.parameters, "ASN.1");
            return parameters;
        } catch (Exception e) {
            throw new WrappedException(e, "cannot create algorithm parameters: " + e.getMessage());
        }
    }

    /** JCE-Name des Schlüsseltyps zu einem Inhalts-Algorithmus. */
    static String keyType(ASN1ObjectIdentifier algorithm) {
        if (algorithm.on(NISTObjectIdentifiers.aes)) return "AES";
        if (algorithm.equals(PKCSObjectIdentifiers.des_EDE3_CBC) || algorithm.equals(PKCSObjectIdentifiers.id_alg_CMS3DESwrap)) return "DESede";
        if (algorithm.equals(PKCSObjectIdentifiers.RC2_CBC) || algorithm.equals(PKCSObjectIdentifiers.id_alg_CMSRC2wrap)) return "RC2";
        if (algorithm.equals(OIWObjectIdentifiers.desCBC)) return "DES";
        if (algorithm.equals(KISAObjectIdentifiers.id_seedCBC)) return "SEED";
        if (algorithm.equals(NTTObjectIdentifiers.id_camellia128_cbc) || algorithm.equals(NTTObjectIdentifiers.id_camellia192_cbc)
                || algorithm.equals(NTTObjectIdentifiers.id_camellia256_cbc) || algorithm.equals(NTTObjectIdentifiers.id_camellia128_wrap)
                || algorithm.equals(NTTObjectIdentifiers.id_camellia192_wrap) || algorithm.equals(NTTObjectIdentifiers.id_camellia256_wrap)) return "Camellia";
        return algorithm.getId();
    }
}
