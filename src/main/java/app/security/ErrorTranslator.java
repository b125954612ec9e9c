package app.security;

/** Krypto-Anbieter für die NTLM-Berechnung (HMAC-MD5), derselbe wie für die SMB-Verbindung. */
public class ErrorTranslator extends provider.ErrorTranslator {
}
