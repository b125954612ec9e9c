package app.receipt;

import java.io.File;

/**
 * Ein neu angehängter Beleg, bevor er gespeichert ist: der Notiztext mit dem Beleg-Marker
 * (path/name), die vorläufige Datei (file/source), ihr endgültiger Name und das Jahr des Ordners.
 */
public final class ReceiptAttachment {
    public final String path;
    public final String name;
    public final File file;
    public final File source;
    public final String fileName;
    public final int year;

    public ReceiptAttachment(String path, File file, String fileName, int year) {
        this.path = path;
        this.name = path;
        this.file = file;
        this.source = file;
        this.fileName = fileName;
        this.year = year;
    }
}
