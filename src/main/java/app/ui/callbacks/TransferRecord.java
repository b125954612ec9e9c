package app.ui.callbacks;

/**
 * Plain mutable holder. The boxed fields may be null, unlike enabled and count.
 */
public final class TransferRecord {
    public String code;
    public String label;
    public boolean enabled;
    public Boolean flag;
    public String note;
    public Long createdAt;
    public Long updatedAt;
    public Long startTime;
    public Long endTime;
    public int count;
    public double[] values;
}
