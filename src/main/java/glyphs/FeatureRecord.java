package glyphs;

/** A GSUB feature: its tag and the table of its lookup indices. */
public final class FeatureRecord {
    public final String tag;
    public final Table table;

    public FeatureRecord(String tag, int[] lookupIndices) {
        this.tag = tag;
        this.table = new Table(lookupIndices);
    }

    public static final class Table {
        public final int[] lookupIndices;

        public Table(int[] lookupIndices) {
            this.lookupIndices = lookupIndices;
        }
    }
}
