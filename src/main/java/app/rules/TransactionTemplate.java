/*
 * Derives a booking from an account statement using one rule per column type, two lists of extra
 * columns, a flat threshold with its note, and fallback notes with flags. toRow evaluates the
 * rules on the document, folds the threshold into the fee and net amounts, and fills the fee and
 * tax rows. The static helpers merge, resolve and evaluate column lists, while the instance
 * methods compare or combine two templates.
 */
package app.rules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;

import app.db.tasks.StateHolder;
import app.export.ExportUiCallback;
import app.util.CueDocument;

/** Vorlage, aus der sich für einen Kontoauszug eine Buchung errechnen lässt. */
public final class TransactionTemplate {
	/** Ergänzt {@code primary} um Spalten aus {@code secondary} mit neuer Bezeichnung. */
	public static ArrayList mergeMissing(List primary, List secondary) {
		// Labels are compared ignoring case, so a secondary column whose label the primary list
		// already has is dropped; primary columns come first, then the new secondary ones in their
		// own order.
		ArrayList result = new ArrayList<>(primary);
		search: for (ColumnValue column : (List<ColumnValue>) secondary) {
			for (ColumnValue own : (List<ColumnValue>) primary) if (own.label.equalsIgnoreCase(column.label)) continue search;
			result.add(column);
		}
		return result;
	}

	/** Fehlt die Kennzeichnung zu einer Notiz, wird sie nachgeschlagen, sonst gilt der Vorgabewert. */
	public static Boolean resolveFlag(String memo, Boolean flag, boolean name,
			ExportUiCallback resolver, boolean[] changed) {
		// A flag that is already set, or one with no memo to belong to, is returned unchanged and
		// changed is left alone.
		if (flag != null || memo == null || memo.trim().isEmpty()) return flag;
		String cleaned = memo.trim();
		Boolean answer = ((StateHolder) resolver.target).existsFor(cleaned);
		// changed is set whenever a lookup is made, even when the lookup yields null and the
		// boolean default is used.
		changed[0] = true;
		return answer == null ? name : answer;
	}

	public static ArrayList resolveAll(List columns, boolean defaultFlag,
			ExportUiCallback resolver, boolean[] changed) {
		ArrayList result = new ArrayList<>();
		for (ColumnValue column : (List<ColumnValue>) columns) {
			String memo = column.memo;
			Boolean flag = column.flag;
			Boolean accepted = resolveFlag(memo, flag, defaultFlag, resolver, changed);
			// This compares by reference, so only a column whose flag object differs is rebuilt
			// through the constructor; the others are kept as they are.
			if (accepted != flag)
				column = new ColumnValue(column.label, column.rule,
						column.memo, accepted);
			result.add(column);
		}
		return result;
	}

	public static void addFallback(ArrayList items, String note, Boolean flag, Long amount) {
		// A fallback line is added only to an empty list that has a note and a nonzero amount, and
		// it stores the absolute value: an amount of -250 gives a line of 250.
		if (items.isEmpty() && !note.isEmpty() && amount != null && amount != 0L)
			items.add(new LineItem(Math.abs(amount), null, flag, "", note));
	}

	public static ArrayList evaluateAll(List columns, CueDocument document) {
		ArrayList items = new ArrayList<>();
		for (ColumnValue column : (List<ColumnValue>) columns) {
			// Columns whose rule yields no value are skipped; the rule is not carried into the
			// line item, and amounts are made positive.
			Long value = column.rule.computeLong(document);
			if (value == null) continue;
			items.add(new LineItem(Math.abs(value), null, column.flag, column.label, column.memo));
		}
		return items;
	}

	/** Gleich, wenn eine Seite fehlt oder beide übereinstimmen. */
	public static boolean compatible(Boolean left, Boolean right) {
		return left == null || right == null || left.equals(right);
	}

	public final String name;
	public final EnumMap columns;
	public final long threshold;
	/** Notiz zum Pauschalbetrag. */
	public final String label;

	/** Notiz für die Ersatzzeile der Gebühren. */
	public final String description;
	/** Notiz für die Ersatzzeile der zweiten Liste. */
	public final String reference;
	/** Kennzeichnungen zu Beschreibung, Referenz und Pauschale. */
	public final FlagTriple flags;

	public TransactionTemplate(String name, EnumMap columns,
			long threshold, String label, boolean flagged,
			List primaryCells, List secondaryCells,
			String description, String reference, FlagTriple flags) {
		this.flags = flags;
		this.name = name;
		this.description = description == null ? "" : description.trim();
		this.reference = reference == null ? "" : reference.trim();
		// The map is copied into a fresh EnumMap, so later changes to the caller's map do not
		// reach the template.
		this.columns = new EnumMap<>(ColumnType.class);
		this.columns.putAll(columns);
		this.threshold = Math.max(0L, threshold);
		this.label = label == null ? "" : label.trim();
		this.flagged = flagged;
		// Both lists are copied and wrapped as unmodifiable; null becomes an empty list.
		this.primaryCells = primaryCells == null ? Collections.emptyList()
				: Collections.unmodifiableList(new ArrayList<>(primaryCells));
		this.secondaryCells = secondaryCells == null ? Collections.emptyList()
				: Collections.unmodifiableList(new ArrayList<>(secondaryCells));
		this.categoryValues = this.primaryCells;
		this.incomeValues = this.secondaryCells;
	}

	/** Errechnet die Buchung für den Kontoauszug. */
	public TransactionRow toRow(CueDocument document) {
		TransactionRow row = new TransactionRow();
		row.accountName = name;
		row.reference = RuleSearch.extractSecurityId(document);
		AmountRule gross = amountFor(ColumnType.GROSS);
		AmountRule shares = amountFor(ColumnType.SHARES);
		AmountRule price = amountFor(ColumnType.PRICE);
		AmountRule fee = amountFor(ColumnType.FEE);
		AmountRule net = amountFor(ColumnType.NET);
		AmountRule date = amountFor(ColumnType.DATE);
		row.gross = gross == null ? null : gross.computeLong(document);
		row.shares = shares == null ? null : shares.computeValue(document);
		row.price = price == null ? null : price.computeValue(document);
		// Gebühren: je Zusatzspalte mit Wert eine Zeile
		ArrayList<LineItem> feeRows = evaluateAll(primaryCells, document);
		Long single = fee == null ? null : fee.computeLong(document);
		// The threshold is added only when it is positive and either no single fee was found or
		// the fee rule sums.
		boolean additive = threshold > 0
				&& (single == null || (fee != null && fee.sum));
		// The sum is taken before the threshold row is appended below, so the threshold is not
		// counted twice.
		Long accumulated = feeRows.isEmpty() ? null : feeRows.stream()
				.mapToLong(f -> f.amount).sum();
		Long total = single != null ? single : accumulated;
		// Example: threshold 150, no single fee and fee rows of 200 and 50 give a total of 250 and
		// an amount of 400, and a 150 row carrying the label is appended; with no fee rows the
		// amount is 150 and the label becomes the note.
		row.amount = additive ? Long.valueOf((total == null ? 0 : total) + threshold) : total;
		// Pauschale als eigene Zeile, wenn Einzelgebühren vorhanden sind, sonst als Notiz
		FlagTriple flags = this.flags;
		if (additive && !feeRows.isEmpty()) {
			feeRows.add(new LineItem(threshold, null, flags.thresholdFlag,
					"", label));
		}
		String note = additive && feeRows.isEmpty() ? label : "";
		row.note = note;
		row.flag = note.isEmpty() ? null : flags.thresholdFlag;
		// Dividende mit Gebührenspalte, aber ohne Betrag: Gebühr 0
		if (fee != null && row.amount == null && "dividend".equals(name))
			row.amount = 0L;
		Long payout = net == null ? null : net.computeLong(document);
		row.netAmount = payout;
		// The net amount is shifted by the threshold only for additive templates that are not
		// flagged; a sell subtracts it and others add it, so a payout of 10000 with threshold 150
		// gives 9850 for a sell and 10150 otherwise.
		if (payout != null && !flagged && additive) {
			long sign = "sell".equals(name) ? -1 : 1;
			row.netAmount = payout + sign * threshold;
		}
		row.date = date == null ? -1 : date.longValue(document);
		// Ersatzzeilen aus Beschreibung bzw. Referenz, falls keine Zeilen gefunden wurden
		addFallback(feeRows, description, flags.descriptionFlag, row.amount);
		// A threshold row may already be in feeRows, so the fee fallback above fires only when
		// there are neither column values nor a threshold row.
		row.feeRows = feeRows;
		ArrayList taxRows = evaluateAll(secondaryCells, document);
		// The tax fallback is tied to the gross amount, not to the fee amount.
		addFallback(taxRows, reference, flags.referenceFlag, row.gross);
		row.taxRows = taxRows;
		return row;
	}

	public final List primaryCells;
	public final List secondaryCells;
	/** The fee (category) and income columns: primaryCells and secondaryCells. */
	public final List categoryValues;
	public final List incomeValues;
	public final boolean flagged;

	/** Übernimmt je Kennzeichnung die eigene, wenn der zugehörige Wert gesetzt ist, sonst die von {@code stored}. */
	public FlagTriple mergeFlags(TransactionTemplate stored) {
		// Each own flag is used only when its value is set, meaning a nonempty description or
		// reference or a positive threshold; otherwise the stored template's flag is taken.
		FlagTriple a = this.flags;
		FlagTriple b = stored.flags;
		return new FlagTriple(
				description.isEmpty() ? b.descriptionFlag : a.descriptionFlag,
				reference.isEmpty() ? b.referenceFlag : a.referenceFlag,
				threshold > 0 ? a.thresholdFlag : b.thresholdFlag);
	}

	/** The learned columns, then the stored ones that the learned list lacks. */
	public static ArrayList mergeLists(List learned, List stored) {
		ArrayList merged = new ArrayList(learned);
		// contains uses equals, so a stored ColumnValue that differs from a learned one only by a
		// null flag counts as present and is skipped.
		for (Object value : stored) if (!merged.contains(value)) merged.add(value);
		return merged;
	}

	public AmountRule amountFor(ColumnType type) {
		return (AmountRule) columns.get(type);
	}

	public boolean matchesTemplate(TransactionTemplate other) {
		if (other == null) return false;
		if (!(name == null ? other.name == null : name.equals(other.name)))
			return false;
		// The column lists are compared element by element with ColumnValue.equals, so their flags
		// already match leniently; the three template flags below follow the same rule.
		if (threshold != other.threshold || flagged != other.flagged
				|| !label.equals(other.label)
				|| !columns.equals(other.columns)
				|| !primaryCells.equals(other.primaryCells)
				|| !secondaryCells.equals(other.secondaryCells))
			return false;
		return description.equals(other.description)
				&& reference.equals(other.reference)
				&& compatible(flags.descriptionFlag, other.flags.descriptionFlag)
				&& compatible(flags.referenceFlag, other.flags.referenceFlag)
				&& compatible(flags.thresholdFlag, other.flags.thresholdFlag);
	}

	/** Übernimmt die gewählten Spalten aus {@code source}; fehlt sie dort, entfällt sie. */
	public TransactionTemplate withColumnsFrom(TransactionTemplate source,
			EnumSet selected) {
		// An empty or null selection returns this template itself, not a copy.
		if (selected == null || selected.isEmpty()) return this;
		EnumMap result = new EnumMap<>(columns);
		for (ColumnType type : (Iterable<ColumnType>) selected) {
			AmountRule rule = (AmountRule) source.columns.get(type);
			// A selected type that source lacks is removed, so for every selected type the result
			// follows source.
			if (rule == null) result.remove(type);
			else result.put(type, rule);
		}
		return new TransactionTemplate(name, result, threshold, label, flagged,
				primaryCells, secondaryCells, description, reference, flags);
	}
}
