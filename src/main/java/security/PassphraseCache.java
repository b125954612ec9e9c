package security;

import cipher.CipherFactory;

/** Hilfe zum Auspacken von Schlüsseln mit den Standard-Anbietern der JCE. */
public final class PassphraseCache implements CipherFactory {
}
