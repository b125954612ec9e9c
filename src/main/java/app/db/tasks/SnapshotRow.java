/*
 * Plain mutable row: id, name, start and end time, note, count.
 */
package app.db.tasks;

public final class SnapshotRow
{
    public long id;
    public String name;
    public long startTime;
    public long endTime;
    public String note;
    public long count;
}
