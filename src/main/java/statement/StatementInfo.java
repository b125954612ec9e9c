package statement;

import app.util.CueDocument;

import java.util.List;

/** A statement file read into text lines; rowCount is the number of lines. */
public final class StatementInfo {
    public final CueDocument document;
    public final int rowCount;

    public StatementInfo(CueDocument document) {
        this.document = document;
        this.rowCount = document.lines instanceof List ? ((List) document.lines).size() : 0;
    }
}
