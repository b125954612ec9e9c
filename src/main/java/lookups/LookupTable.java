package lookups;

import subst.SubTable;

/** A GSUB lookup: its type (1 = single substitution) and its subtables. */
public final class LookupTable {
    public final int type;
    public final SubTable[] subTables;

    public LookupTable(int type, SubTable[] subTables) {
        this.type = type;
        this.subTables = subTables;
    }
}
