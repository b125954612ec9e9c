/*
 * Plain mutable holder for a name, an enabled flag and three long time values.
 */
package app.ui.callbacks;

public final class RecordInfo {
    public String name;
    public boolean enabled;
    public long startTime;
    public long endTime;
    public long elapsed;

    public RecordInfo() {
    }
}
