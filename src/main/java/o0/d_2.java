package o0;

import kotlin.jvm.functions.Function0;

/** The body of a blocking database call: runs the block on a connection (see e2.k_2). */
public final class d_2 implements Function0<Object> {
    private final androidx.room.RoomDatabase database;
    private final boolean inTransaction;
    private final boolean readOnly;
    private final Object block;

    public d_2(T3.i_2 context, androidx.room.RoomDatabase database, boolean inTransaction, boolean readOnly,
            Object block, Object continuation) {
        this.database = database;
        this.inTransaction = inTransaction;
        this.readOnly = readOnly;
        this.block = block;
    }

    @Override
    public Object invoke() {
        return e2.k_2.w(database, readOnly, inTransaction, block);
    }
}
