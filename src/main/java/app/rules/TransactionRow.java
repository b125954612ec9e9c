package app.rules;

import java.util.ArrayList;

/** Die fertig ausgerechneten Teile einer Buchung. */
public final class TransactionRow {
	/**
	 * -1 means no date; toRow keeps it when the template has no date rule.
	 */
	public long date = -1;
	public Double shares;
	public Double price;
	public String note = "";

	/** Kennzeichnung zur Notiz; {@code null} ohne Notiz. */
	public Boolean flag;
	public Long gross;
	public String reference;
	public Long amount;
	public Long netAmount;
	public String accountName;
	/**
	 * Both lists start empty, not null.
	 */
	public ArrayList feeRows = new ArrayList<>();
	public ArrayList taxRows = new ArrayList<>();

	public TransactionRow() {}
}
