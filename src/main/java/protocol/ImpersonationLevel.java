package protocol;

import com.hierynomus.mssmb2.SMB2ImpersonationLevel;

/** Identitätsstufe beim Öffnen einer Pipe; die Werte sind die von smbj. */
public final class ImpersonationLevel {
    public static final SMB2ImpersonationLevel Impersonation = SMB2ImpersonationLevel.Impersonation;

    private ImpersonationLevel() {
    }
}
