package provider;

import com.hierynomus.security.bc.BCSecurityProvider;

/** Krypto-Anbieter der SMB-Verbindung: Bouncy Castle, da Android kein MD4 für NTLM mitbringt. */
public class ErrorTranslator extends BCSecurityProvider {
}
