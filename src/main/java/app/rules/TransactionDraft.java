/*
 * Holds the editable, nullable values of a transaction template: amounts, text, rule, column map,
 * and fee and tax rows, with no logic of its own.
 */
package app.rules;

import java.util.ArrayList;
import java.util.EnumMap;

/** Veränderliche Werte einer Buchungsvorlage. */
public final class TransactionDraft {
	public String name;
	public Double shares;
	public Double price;
	public Long fee;
	public String reference;

	public Boolean flag;
	public Long gross;
	public Long net;
	public long date;
	public String note;
	public AmountRule rule;
	public EnumMap columns;
	public ArrayList feeRows;
	public ArrayList taxRows;
}
