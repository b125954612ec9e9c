package app.auth;

import com.hierynomus.ntlm.NtlmException;

/** Die NTLM-Anmeldung ließ sich nicht berechnen. */
public class AuthException extends NtlmException {
    public AuthException(Throwable cause) {
        super(cause);
    }
}
