package identifiers;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cryptopro.CryptoProObjectIdentifiers;

/** Die CryptoPro-Parametersätze von GOST 28147-89. */
public interface OidConstants {
    ASN1ObjectIdentifier paramSetA = CryptoProObjectIdentifiers.id_Gost28147_89_CryptoPro_A_ParamSet;
    ASN1ObjectIdentifier paramSetB = CryptoProObjectIdentifiers.id_Gost28147_89_CryptoPro_B_ParamSet;
    ASN1ObjectIdentifier paramSetC = CryptoProObjectIdentifiers.id_Gost28147_89_CryptoPro_C_ParamSet;
    ASN1ObjectIdentifier paramSetD = CryptoProObjectIdentifiers.id_Gost28147_89_CryptoPro_D_ParamSet;
}
