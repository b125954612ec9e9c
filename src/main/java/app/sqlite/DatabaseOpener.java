package app.sqlite;

/** Opens connections to database files (the role of androidx.sqlite's SQLiteDriver). */
public interface DatabaseOpener {
    /** Whether connections can be opened now. */
    boolean isReady();

    /** A new connection to the database file of that name. */
    Database openDatabase(String fileName);
}
