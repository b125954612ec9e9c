package app.rules;

/** Scanned values of a column whose sum differs from the sum of its rows, in currency units. */
public final class Mismatch {
    public final ColumnType column;
    public final int kind;
    public final double scanned;
    public final double rows;

    public Mismatch(ColumnType column, int kind, double scanned, double rows) {
        this.column = column;
        this.kind = kind;
        this.scanned = scanned;
        this.rows = rows;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.GERMANY, "%s: %.2f statt %.2f", column, scanned, rows);
    }
}
