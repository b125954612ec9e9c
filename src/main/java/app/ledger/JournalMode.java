package app.ledger;

/** Room's RoomDatabase.JournalMode: how the database file keeps its journal. */
public enum JournalMode {
    AUTOMATIC,
    TRUNCATE,
    WRITE_AHEAD_LOGGING
}
