package app.rules;

/** Treffer, der gegen einen Kontoauszug bestätigt wurde. */
public final class MatchResult {
	public final TransactionCandidate candidate;
	/**
	 * Value of the rule on the account, compared as-is with amountCents in matchTransaction.
	 */
	public final long amount;
	/** Über die aufgelöste Referenz gefundener Wert, sonst leer. */
	public final String description;

	public MatchResult(TransactionCandidate candidate, long amount, String description) {
		this.candidate = candidate;
		this.amount = amount;
		this.description = description;
	}
}
