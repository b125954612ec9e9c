package app.calc;

import app.ui.util.StatementUtils;

/** Position in der Liste der Exportformate (csv, kmy_csv, kmy, sqlite_csv, sqlite). */
public final class Indexes {
    private Indexes() {
    }

    /** Format und SQLite-Schalter ergeben die Listenposition. */
    public static int selectionIndex(String format, boolean sqlite) {
        return StatementUtils.exportModeCode(format, sqlite);
    }
}
