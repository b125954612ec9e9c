package auth;

import com.hierynomus.smbj.auth.AuthenticationContext;

/** Anmeldedaten für eine SMB-Sitzung: Benutzer, Passwort und optionale Domäne. */
public class Credentials {
    public String user;
    public char[] password;
    public String domain;

    public Credentials(String user, char[] password, String domain) {
        this.user = user;
        this.password = password;
        this.domain = domain;
    }

    /** In the fingerprint role (FingerprintManagerCompat.CryptoObject): the primitive it unlocks. */
    public Object cipher;
    public Object signature;
    public Object mac;

    public Credentials(javax.crypto.Cipher cipher) {
        this.cipher = cipher;
    }

    public Credentials(java.security.Signature signature) {
        this.signature = signature;
    }

    public Credentials(javax.crypto.Mac mac) {
        this.mac = mac;
    }

    public AuthenticationContext toContext() {
        return new AuthenticationContext(user, password, domain);
    }
}
