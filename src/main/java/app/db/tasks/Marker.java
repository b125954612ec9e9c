/*
 * Plain mutable holder for a name, a count and a timestamp.
 */
package app.db.tasks;

public final class Marker {
    public String name;
    public int count;
    public long timestamp;
}
