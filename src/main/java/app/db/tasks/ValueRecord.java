/*
 * Plain mutable holder of three longs; TaskRunnable kind 13 reads them into its cash booking
 * arrays.
 */
package app.db.tasks;

public final class ValueRecord
{
    public long amount;
    public long fee;
    public long tax;
}
