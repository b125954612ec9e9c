package I2;

/**
 * The connection manager of a Room database (androidx.room.RoomConnectionManager); h is its
 * support database view.
 */
public final class c_2 {
    public final Object h;

    public c_2(androidx.room.RoomDatabase database) {
        this.h = new s0.a_2(database);
    }
}
