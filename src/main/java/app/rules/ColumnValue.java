/*
 * Holds one extra template column with label, rule, memo and flag; the constructor trims the text,
 * and equals treats a missing flag as matching any flag.
 */
package app.rules;

/** Eine Zusatzspalte: Bezeichnung, Regel, Notiz und Kennzeichnung. */
public final class ColumnValue {
	public final String label;
	public final AmountRule rule;
	public final String memo;
	public final Boolean flag;

	public ColumnValue(String label, AmountRule rule, String memo, Boolean flag) {
		this.label = label == null ? "" : label.trim();
		this.rule = rule;
		this.memo = memo == null ? "" : memo.trim();
		this.flag = this.memo.isEmpty() ? null : flag;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ColumnValue)) return false;
		ColumnValue column = (ColumnValue) o;
		return label.equals(column.label) && rule.equals(column.rule)
				&& memo.equals(column.memo) && TransactionTemplate.compatible(flag, column.flag);
	}

	@Override
	public int hashCode() {
		// The flag is left out because equals lets a null flag match either value, and hashing it
		// would give equal columns different hashes.
		return ((label.hashCode() * 31 + rule.hashCode()) * 31) + memo.hashCode();
	}
}
