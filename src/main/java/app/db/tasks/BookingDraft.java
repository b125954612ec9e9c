package app.db.tasks;

import java.util.ArrayList;

/**
 * Mutable booking record. The no-argument constructor fills the text fields with empty strings and
 * sets the version to 1; the int constructor leaves every field at its default.
 */
public final class BookingDraft {

    public long id;
    public String payee;
    public String account;
    public long amountCents;
    /**
     * isIncome, isTransfer, status and flags are plain ints; no range is enforced here.
     */
    public int isIncome;
    public String category;
    public Boolean categoryIsIncome;
    public String note;
    public String tags;
    public long createdAt;
    public long origCreatedAt;
    /**
     * Neither constructor creates this list, so splits stays null until it is assigned.
     */
    public ArrayList splits;
    public int version;
    public int isTransfer;
    public int status;
    public int flags;

    public String transferAccount;

    public BookingDraft() {
        payee = "";
        account = "";
        category = "";
        note = "";
        tags = "";
        version = 1;
        transferAccount = "";
    }

    /**
     * This leaves every string null and version at 0, unlike the no-argument constructor.
     */
    public BookingDraft(final int unused) {
    }

}
