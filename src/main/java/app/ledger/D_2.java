package app.ledger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The clear-all-tables block of a database: deletes every row of the named tables. */
public final class D_2 implements Function0<Unit> {
    private final RoomDatabase database;
    private final String[] tableNames;

    public D_2(RoomDatabase database, String[] tableNames, Object continuation) {
        this.database = database;
        this.tableNames = tableNames;
    }

    @Override
    public Unit invoke() {
        database.clear(tableNames);
        return Unit.INSTANCE;
    }
}
