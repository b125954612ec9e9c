package app.util3;

/** Room's DBUtil.performBlocking, as the app calls it here (see e2.k_2). */
public final class k_2 {
    private k_2() {
    }

    public static Object w(androidx.room.RoomDatabase database, boolean readOnly, boolean inTransaction, Object block) {
        return e2.k_2.w(database, readOnly, inTransaction, block);
    }
}
