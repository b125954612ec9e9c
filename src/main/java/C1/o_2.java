package C1;

import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.SecretKeyAccess;

/** Berechtigung zum Zugriff auf geheimes Schlüsselmaterial (com.google.crypto.tink.SecretKeyAccess). */
public final class o_2 {
    public final SecretKeyAccess access;

    public o_2(SecretKeyAccess access) {
        this.access = access;
    }

    public static o_2 insecure() {
        return new o_2(InsecureSecretKeyAccess.get());
    }
}
