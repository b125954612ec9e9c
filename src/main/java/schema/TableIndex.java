package schema;

import androidx.room.util.TableInfo;

import java.util.List;

/** An index of a table description (androidx.room.util.TableInfo.Index). */
public class TableIndex {
    public final TableInfo.Index index;

    public TableIndex(String name, boolean unique, List<String> columns, List<String> orders) {
        this.index = new TableInfo.Index(name, unique, columns, orders);
    }
}
