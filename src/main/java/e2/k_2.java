package e2;

import androidx.room.util.DBUtil;

import kotlin.jvm.functions.Function1;

import sql.Connection;

/** Room's DBUtil under its obfuscated name. */
public final class k_2 {
    private k_2() {
    }

    /**
     * Runs the block (a kotlin Function1) on a connection of the database and returns its result,
     * blocking the calling thread (DBUtil.performBlocking). The block gets the connection as the
     * app's sql.Connection.
     */
    public static Object w(androidx.room.RoomDatabase database, boolean readOnly, boolean inTransaction, Object block) {
        final Function1<Object, Object> function = (Function1<Object, Object>) block;
        return DBUtil.performBlocking(database, readOnly, inTransaction,
                connection -> function.invoke(Connection.of(connection)));
    }
}
