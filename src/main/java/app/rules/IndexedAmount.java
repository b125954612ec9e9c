package app.rules;

/** Ein Betrag mit seinem Index. */
public final class IndexedAmount {
	public final int index;
	public final long amount;

	public IndexedAmount(int index, long amount) {
		// Both fields are final and stored exactly as passed.
		this.index = index;
		this.amount = amount;
	}
}
