package app.securities;

/** A cost or tax row of a statement: title, amount in cents, note and the split flag. */
public final class SplitEntry {
    public final String title;
    public final long amount;
    public final String note;
    public final Boolean isSplit;

    public SplitEntry(String title, long amount, String note, Boolean isSplit) {
        this.title = title;
        this.amount = amount;
        this.note = note;
        this.isSplit = isSplit;
    }

    /** null as 0, false as 1, true as 2, so a parcel keeps the three states apart. */
    public static int encodeFlag(Boolean flag) {
        return flag == null ? 0 : flag ? 2 : 1;
    }

    public static Boolean decodeFlag(int code) {
        return code == 0 ? null : code == 2;
    }
}
