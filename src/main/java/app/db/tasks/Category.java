package app.db.tasks;

/**
 * Plain holder; fields start at zero and null.
 */
public final class Category {

    public long   sortOrder;
    public String name;
    public String color;
}
