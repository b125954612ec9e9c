package app.http;

import java.util.List;

/** Inhalt eines Server-Ordners: Unterordner (first/folders) und passende Dateien (second/files). */
public class ReceiptLists {
    public final List folders;
    public final List files;
    public final List first;
    public final List second;

    public ReceiptLists(List folders, List files) {
        this.folders = folders;
        this.files = files;
        this.first = folders;
        this.second = files;
    }
}
