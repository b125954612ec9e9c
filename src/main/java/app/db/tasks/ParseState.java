package app.db.tasks;

import java.util.ArrayList;

/**
 * This is a mutable record. Strings start empty rather than null, while the lists and optional
 * start null.
 */
public final class ParseState {
    public boolean active;

    public ArrayList children;
    public String name = "";
    public boolean closed;
    public String label = "";
    public ArrayList items;
    public long startPos;
    public String title = "";
    public String summary = "";
    public String detail = "";
    public String keyText = "";
    public String notes = "";
    public String tag = "";
    public String message = "";
    public String comment = "";
    public String description = "";
    public String caption = "";
    public boolean dirty;
    public long position;
    public boolean visible;
    public long endPos;
    public boolean isCompressed;
    public long length;
    public long offset;
    public Boolean optional;
    public boolean ready;
    /** Recurrence code of a budget row, as TagUtils.intervalFor reads it. */
    public int interval;

    // Draft state of the editor and the quick entry, not stored in the table.
    public java.util.List<AnalysisExtra> records;
    public String extraNote = "";
    public boolean confirmed;
    public boolean placeEdited;
    public String targetPlace = "";
}
