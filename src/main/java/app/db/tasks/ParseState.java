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
    public ArrayList<Row> items;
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

    // The columns of the `booking` table.
    public long id;
    public long amountCents;
    public boolean isIncome;
    public String payee = "";
    public String account = "";
    public String category = "";
    public Boolean categoryIsIncome;
    public String note = "";
    public String tags = "";
    public String place = "";
    public boolean placeManaged;
    public long createdAt;
    public boolean exported;
    public boolean edited;
    public String origAccount = "";
    public long origSignedCents;
    public long origCreatedAt;
    public String origPayee = "";
    public boolean reconciled;
    public String kmyTxId = "";
    public boolean isTransfer;
    public String transferAccount = "";
    public String transferGroup = "";
    public String spokenText = "";

    // Draft state of the editor and the quick entry, not stored in the table.
    public String originalCategory = "";
    public String linkTarget = "";
    public boolean linked;
    public boolean trackHistory;
    public Boolean labelFlag;
    public String budget = "";
    public boolean budgetLinked;
    public java.util.List<AnalysisExtra> records;
    public String extraNote = "";
    public boolean scheduled;
    public long bookingTime;
    public boolean confirmed;
    public boolean placeEdited;
    public String categoryName = "";
}
