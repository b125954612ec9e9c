package app.result;

/**
 * Cost lines split by their rules: matched holds a ColumnValue per line whose amount a rule reads,
 * unmatched the LineItems without one, total the absolute cents of the matched lines.
 */
public final class PartitionResult {
    public Object matched;
    public Object unmatched;
    public long total;
}
