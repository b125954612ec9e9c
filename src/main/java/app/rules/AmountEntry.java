package app.rules;

/** Ein Betrag mit Bezeichnung und der Regel, die ihn liefert. */
public final class AmountEntry {
	public final String label;
	public final long amount;
	public final AmountRule rule;

	public AmountEntry(String label, long amount, AmountRule rule) {
		// Fields are final; a null label or rule is stored as passed.
		this.label = label;
		this.amount = amount;
		this.rule = rule;
	}
}
