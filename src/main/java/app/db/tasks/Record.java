/*
 * Mutable record whose constructors set note to an empty string; the no-argument one also leaves
 * label empty rather than null.
 */
package app.db.tasks;

public final class Record {
    public long time;
    public boolean closed;
    public int kind;
    public int status;
    public String label;
    public String note;

    public Record() {
        label = "";
        note = "";
    }

    public Record(String label) {
        note = "";
        this.label = label;
    }
}
