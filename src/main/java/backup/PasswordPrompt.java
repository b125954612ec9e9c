package backup;

/** Wer ein Sicherungspasswort erfragt (Wiederherstellung, Import). */
public interface PasswordPrompt {
    /** Fragt das Passwort (erneut) ab; retry: das zuletzt eingegebene war falsch. */
    void askPassword(boolean retry);
}
