package app.ui.callbacks;

import java.io.File;

import app.receipt.ReceiptNames;

/**
 * One receipt page of the booking being edited: a local file not yet saved, or (file null) the
 * name of a stored receipt.
 */
public final class FileEntry {
    public File file;
    public String fallbackName;

    public FileEntry(File file, String fallbackName) {
        this.file = file;
        this.fallbackName = fallbackName;
    }

    /** Whether the page is a PDF (by the local file's name, else the stored name). */
    public final boolean isValidName() {
        String name = file != null ? file.getName() : fallbackName;
        return name != null && ReceiptNames.isPdf(name);
    }
}
