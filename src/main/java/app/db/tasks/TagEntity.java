package app.db.tasks;

/** A row of the `tag` table. */
public final class TagEntity {
    public long id;
    public String name = "";
}
