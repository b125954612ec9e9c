package app.ledger;

import android.content.Context;

/**
 * The parts of Room's DatabaseConfiguration that opening a connection reads: the context that
 * resolves database file names and the journal mode.
 */
public final class LedgerConfig {
    public final Context context;
    public final JournalMode journalMode;

    public LedgerConfig(Context context, JournalMode journalMode) {
        this.context = context;
        this.journalMode = journalMode;
    }
}
