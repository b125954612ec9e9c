package app.rules;

/** Ein Wert mit Bezeichnung und der Regel, die ihn liefert. */
public final class RatedEntry {
	public final String label;
	public final double rate;

	public final AmountRule rule;

	public RatedEntry(String label, double rate, AmountRule rule) {
		// Fields are final; a null label or rule is stored as passed.
		this.label = label;
		this.rate = rate;
		this.rule = rule;
	}
}
