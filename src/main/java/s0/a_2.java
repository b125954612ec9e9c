package s0;

/** The support database behind a Room database, as far as the app asks it: whether it is open. */
public final class a_2 {
    private final androidx.room.RoomDatabase database;

    public a_2(androidx.room.RoomDatabase database) {
        this.database = database;
    }

    public boolean isOpen() {
        return database.isOpen();
    }
}
