package app.db.tasks;

/** A row of the `account_kind_order` table. */
public final class AccountKindOrder {
    public int kind;
    public int sortPos;
}
