/*
 * Turns a transaction candidate and its rules into flat form fields, writing keyword lists as
 * newline text and rule position codes as indexes into typeCodes; splitLines turns such text back
 * into a list, trimming it and dropping duplicates.
 */
package app.rules;

import java.util.ArrayList;

import app.db.tasks.Pager;

/** Formularwerte einer Regel, aufbereitet aus einem Kandidaten. */
public final class ExportRecord {
	/** Positionscodes; gespeichert wird ihr Index. */
	public static final int[] typeCodes = {1, 2, 3};

	/** Verbindet die Zeilen mit Zeilenumbrüchen. */
	public static String joinLines(ArrayList<String> lines) {
		StringBuilder result = new StringBuilder();
		for (String line : lines) {
			// The separator goes before every line but the first, so an empty list gives an empty
			// string.
			if (result.length() > 0) result.append('\n');
			result.append(line);
		}
		return result.toString();
	}

	/** Zerlegt den Text in getrimmte, nicht leere Zeilen ohne Doppelte. */
	public static ArrayList<String> splitLines(String text) {
		ArrayList<String> lines = new ArrayList<>();
		if (text == null) return lines;
		for (String part : text.split("\n")) {
			String value = part.trim();
			if (!value.isEmpty() && !lines.contains(value)) lines.add(value);
		}
		return lines;
	}

	public String title = "";
	public boolean isIncoming;

	public String memo = "";
	public String tags = "";
	public int typeIndex;
	public int sortKey;
	public String rawValue = "";
	public int skipLines;
	public String secondTags = "";
	public int secondTypeIndex;
	public String secondName = "";

	public int secondStep = 1;

	public static ExportRecord fromCandidate(TransactionCandidate candidate) {
		ExportRecord form = new ExportRecord();
		form.title = candidate.label;
		form.isIncoming = candidate.incoming;
		form.memo = candidate.reference;
		AmountRule rule = candidate.rule;
		form.tags = joinLines(rule.keywords);
		// A position that is not among typeCodes falls back to index 0.
		int typeIndex = 0;
		for (int i = 0; i < typeCodes.length; i++)
			if (typeCodes[i] == rule.position) {
				typeIndex = i;
				break;
			}
		form.typeIndex = typeIndex;
		// count is clamped to 1..3 and combined with the side into one key from 0 to 5: side 2
		// with count 5 gives 0 + 2*2 = 4, and any other side with count 0 gives 1.
		int instance = Math.max(1, Math.min(3, rule.count));
		form.sortKey = (rule.side == 2 ? 0 : 1) + 2 * (instance - 1);
		form.rawValue = rule.filter;
		form.skipLines = rule.maxSteps;
		Pager resolution = candidate.resolution;
		if (resolution != null) {
			// The resolution's first value is read as the second rule and its second value as the
			// name.
			AmountRule second = (AmountRule) resolution.first;
			form.secondTags = joinLines(second.keywords);
			int secondTypeIndex = 0;
			for (int i = 0; i < typeCodes.length; i++)
				if (typeCodes[i] == second.position) {
					secondTypeIndex = i;
					break;
				}
			form.secondTypeIndex = secondTypeIndex;
			form.secondName = (String) resolution.second;
			// A step below 1 is stored as 1.
			form.secondStep = Math.max(1, second.maxSteps);
		}
		return form;
	}
}
