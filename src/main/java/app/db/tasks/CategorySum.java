package app.db.tasks;

/** Signed booked total of a category in a range; flag is its income type, null when unknown. */
public final class CategorySum {
    public String name;
    public Boolean flag;
    public long amount;
}
