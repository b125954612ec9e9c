package app.http;

import java.io.IOException;

/**
 * Der Tausch einer Datei auf dem Server blieb stecken: fileName ist noch nicht durch die neue Datei
 * ersetzt, die bisherige liegt unter oldName.
 */
public class CancelledException extends IOException {
    public final String fileName;
    public final String oldName;

    public CancelledException(String fileName, String oldName, Throwable cause) {
        super(fileName + " \u2192 " + oldName + ": Tausch nicht abgeschlossen", cause);
        this.fileName = fileName;
        this.oldName = oldName;
    }
}
