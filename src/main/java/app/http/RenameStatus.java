package app.http;

import java.util.List;

/** Welche der drei Dateien eines Dateitauschs auf dem Server gerade vorhanden sind. */
public final class RenameStatus {
    public final boolean finalExists;
    public final boolean tmpExists;
    public final boolean oldExists;

    public RenameStatus(boolean finalExists, boolean tmpExists, boolean oldExists) {
        this.finalExists = finalExists;
        this.tmpExists = tmpExists;
        this.oldExists = oldExists;
    }

    /** Liest den Ordner; null, wenn er sich nicht lesen lässt. */
    public static RenameStatus check(CloudClient client, String dir, String finalName, String tmpName, String oldName) {
        try {
            List names = client.listDirectory(dir);
            return new RenameStatus(names.contains(finalName), names.contains(tmpName), names.contains(oldName));
        } catch (Exception e) {
            return null;
        }
    }
}
