/*
 * Mutable holder for a done flag, count, total and timestamp.
 */
package app.ui.callbacks;

public final class SyncStatus {

    public boolean done;

    public int count;

    public int total;

    public long timestamp;

    public SyncStatus() { }
}
