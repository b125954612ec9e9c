package I2;

/**
 * The connection manager of a Room database (androidx.room.RoomConnectionManager); h is its
 * support database view.
 */
public final class c_2 {
    public final Object h;
    private final androidx.room.RoomDatabase database;

    public c_2(androidx.room.RoomDatabase database) {
        this.database = database;
        this.h = new s0.a_2(database);
    }

    /** Migrates the connection from one version to the next through Room's connection manager. */
    public void k(androidx.sqlite.SQLiteConnection connection, int oldVersion, int newVersion) {
        try {
            java.lang.reflect.Method onMigrate = androidx.room.BaseRoomConnectionManager.class.getDeclaredMethod(
                    "onMigrate", androidx.sqlite.SQLiteConnection.class, int.class, int.class);
            java.lang.reflect.Field manager = androidx.room.RoomDatabase.class.getDeclaredField("connectionManager");
            manager.setAccessible(true);
            onMigrate.setAccessible(true);
            onMigrate.invoke(manager.get(database), connection, oldVersion, newVersion);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
