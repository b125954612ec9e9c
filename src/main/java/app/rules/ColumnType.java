package app.rules;

/** Spalten einer Buchungsvorlage. */
public enum ColumnType {
	/**
	 * Keys of the template column map; each holds at most one rule.
	 */
	SHARES, PRICE, FEE, NET, DATE, GROSS
}
