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

    public AuthenticationContext toContext() {
        return new AuthenticationContext(user, password, domain);
    }
}
