package backup;

/**
 * Läuft im Hauptthread, nachdem eine Sicherung mit dem eingegebenen Passwort nicht zu entschlüsseln
 * war: kind 1 fragt das Passwort erneut ab, jede andere Art zum ersten Mal.
 */
public final class PasswordRetry implements Runnable {
    public final int kind;
    public final Object owner;

    public PasswordRetry(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        ((PasswordPrompt) owner).askPassword(kind == 1);
    }
}
