package app.storage;

import androidx.emoji2.text.g;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.ledger.JournalMode;
import app.ledger.LedgerConfig;
import app.sql.SqlUtils;
import app.sqlite.Database;

/**
 * The state of Room's connection manager that opening a connection needs: config (a
 * LedgerConfig), emojiCompat (the open delegate, androidx.emoji2.text.g), walMode once the
 * database file has been configured and initializing while that runs.
 */
public final class ByteSource {
    public final Object config;
    public final Object emojiCompat;
    public boolean walMode;
    public boolean initializing;

    public ByteSource(LedgerConfig config, g openDelegate) {
        this.config = config;
        this.emojiCompat = openDelegate;
    }

    /**
     * Configures the first connection: journal mode, synchronous flag and lock wait; then creates
     * the schema of a new file, or fails for a file at another version, and runs the delegate's
     * open step.
     */
    public static void applyMigrations(ByteSource container, Database database) {
        LedgerConfig config = (LedgerConfig) container.config;
        g delegate = (g) container.emojiCompat;
        boolean wal = config.journalMode == JournalMode.WRITE_AHEAD_LOGGING;
        SqlUtils.executeSql(database, wal ? "PRAGMA journal_mode = WAL" : "PRAGMA journal_mode = TRUNCATE");
        SqlUtils.executeSql(database, wal ? "PRAGMA synchronous = NORMAL" : "PRAGMA synchronous = FULL");
        enableWal(database);
        int version = userVersion(database);
        if (version != delegate.getVersion()) {
            if (version != 0) {
                throw new IllegalStateException("A migration from " + version + " to " + delegate.getVersion()
                        + " was required but not found.");
            }
            SqlUtils.executeSql(database, "BEGIN EXCLUSIVE TRANSACTION");
            try {
                delegate.a(database);
                delegate.s(database);
                SqlUtils.executeSql(database, "PRAGMA user_version = " + delegate.getVersion());
                SqlUtils.executeSql(database, "END TRANSACTION");
            } catch (Throwable error) {
                SqlUtils.executeSql(database, "ROLLBACK TRANSACTION");
                throw error;
            }
        }
        delegate.t(database);
        container.walMode = true;
    }

    /** Lets a connection wait up to three seconds for locks that other connections hold. */
    public static void enableWal(Database database) {
        SqlUtils.executeSql(database, "PRAGMA busy_timeout = 3000");
    }

    private static int userVersion(SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("PRAGMA user_version");
        try {
            return statement.step() ? (int) statement.getLong(0) : 0;
        } finally {
            statement.close();
        }
    }
}
