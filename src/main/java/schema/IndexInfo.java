package schema;

import java.util.List;

/** An index as read from the database (see {@link TableIndex}). */
public final class IndexInfo extends TableIndex {
    public IndexInfo(String name, boolean unique, List<String> columns, List<String> orders) {
        super(name, unique, columns, orders);
    }
}
