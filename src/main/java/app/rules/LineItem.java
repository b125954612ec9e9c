package app.rules;

/** Eine Kostenzeile einer Buchung. */
public final class LineItem {
	public final String label;

	public final long amount;
	public final String memo;
	public final AmountRule rule;
	/** Kennzeichnung; {@code null}, wenn die Notiz leer ist. */
	public final Boolean flag;

	public LineItem(long amount, AmountRule rule, Boolean flag, String label, String memo) {
		this.label = label == null ? "" : label;
		this.amount = amount;
		this.memo = memo == null ? "" : memo;
		this.rule = rule;
		// A blank memo, even whitespace only, forces the flag to null; the memo itself stays
		// untrimmed.
		this.flag = this.memo.trim().isEmpty() ? null : flag;
	}
}
