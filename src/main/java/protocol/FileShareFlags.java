package protocol;

import com.hierynomus.mssmb2.SMB2ShareAccess;

import java.util.Set;

/** Freigabemodus beim Öffnen: andere dürfen lesen, schreiben und löschen. */
public final class FileShareFlags {
    public static final Set<SMB2ShareAccess> DEFAULT = SMB2ShareAccess.ALL;

    private FileShareFlags() {
    }
}
