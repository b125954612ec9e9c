package app.ledger;

import java.util.Map;

/** {@link InvalidationTracker} under its obfuscated name. */
public class j_2 extends InvalidationTracker {
    public j_2(androidx.room.RoomDatabase database, Map shadowTablesMap, Map viewTables, String... tableNames) {
        super(database, shadowTablesMap, viewTables, tableNames);
    }
}
