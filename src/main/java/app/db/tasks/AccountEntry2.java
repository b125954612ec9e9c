/*
 * Plain mutable record whose string fields start empty, except note, which starts null.
 */
package app.db.tasks;

public final class AccountEntry2 {
    public String value = "";
    public String label = "";
    public long id;
    public boolean flagged;
    public String code = "";
    public String format = "";
    public String note;
}
