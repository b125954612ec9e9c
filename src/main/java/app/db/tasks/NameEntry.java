/*
 * Mutable pair of a name, which starts null, and a long id.
 */
package app.db.tasks;

public final class NameEntry {
    public String name;
    public long id;
}
