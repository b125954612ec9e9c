package app.rules;

import java.util.List;

import app.db.tasks.AccountDao;
import app.db.tasks.Pager;
import app.util.CueDocument;
import app.util.CueLine;
import app.util.DataCell;

/** Möglicher Treffer: eine Regel für einen Betrag, optional mit aufgelöster Referenz. */
public final class TransactionCandidate {
	public final long sequence;
	public final String payee;
	public final String reference;
	public final String label;
	public final boolean incoming;

	public final AmountRule rule;

	/** Aufgelöste Referenz; kann {@code null} sein. */
	public final Pager resolution;
	/** The same sequence and resolution under the names the rule store and screens use. */
	public final long id;
	public final Pager pager;

	public TransactionCandidate(long sequence, String payee, String reference,
			String label, boolean incoming, AmountRule rule, Pager resolution) {
		this.sequence = sequence;
		this.payee = payee == null ? "" : payee;
		// Null fields become empty; the reference is trimmed, so the cell check compares trimmed
		// text.
		this.reference = reference == null ? "" : reference.trim();
		this.label = label == null ? "" : label;
		this.incoming = incoming;
		this.rule = rule;
		this.resolution = resolution;
		this.id = sequence;
		this.pager = resolution;
	}

	public MatchResult match(AccountDao account) {
		return matchAgainst(account);
	}

	/** Wertet die Regel auf dem Konto aus; {@code null}, wenn sie dort nicht greift. */
	public MatchResult matchAgainst(AccountDao account) {
		// The account name must equal payee exactly.
		if (rule == null || !payee.equals(account.accountName)) return null;
		CueDocument doc = account.document;
		// A non-empty reference must equal a whole cell value somewhere in the document.
		if (!reference.isEmpty()) {
			boolean present = false;
			for (CueLine row : (List<CueLine>) doc.lines) {
				for (DataCell cell : (Iterable<DataCell>) row.cues) if (cell.text.equals(reference)) { present = true; break; }
				if (present) break;
			}
			if (!present) return null;
		}
		Long value = rule.computeLong(doc);
		// Zero or negative values are not a match.
		if (value == null || value <= 0) return null;
		String description = "";
		if (resolution != null) {
			description = resolution.findMatchingValue(doc);
			// With a resolution, finding no value rejects the candidate.
			if (description == null) return null;
		}
		return new MatchResult(this, value, description);
	}
}
