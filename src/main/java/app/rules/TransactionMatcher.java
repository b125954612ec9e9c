package app.rules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import app.db.tasks.AccountDao;
import app.db.tasks.Pager;
import app.export.ComparatorFactory;
import app.text.FileReader2;
import app.text.NumberParser;
import app.util.CueDocument;
import app.util.CueLine;
import app.util.DataCell;

/** Sucht die passenden Regeln für einen Betrag. */
public abstract class TransactionMatcher {
	/**
	 * Optional parentheses around one or more mask characters followed by exactly four digits,
	 * e.g. "(****1234)".
	 */
	public static final Pattern CARD_MASK_PATTERN =
			Pattern.compile("^\\(?[*xX•·…#.]+\\d{4}\\)?$");

	/**
	 * Compared with the lower-cased preceding cell, so entries must stay lower case.
	 */
	public static final List CARD_KEYWORDS = Arrays.asList("karte", "kreditkarte",
			"kartennummer", "endziffer", "endziffern", "card", "ending", "tarjeta");

	/** Sucht eine Regel, die auf dem Konto genau {@code amountCents} ergibt. */
	public static TransactionCandidate matchTransaction(
			AccountDao account, long amountCents, boolean incoming,
			String reference, String label) {
		// Zero and negative amounts never match.
		if (amountCents <= 0) return null;
		// Cents to units: 1234 becomes 12.34.
		double amount = amountCents / 100.0;
		// Half a cent, so a parsed 12.34 matches 1234 cents despite floating-point error.
		final double tolerance = 0.005;
		CueDocument doc = account.document;
		// Referenz in den Zeilen suchen und über eine Regel auflösen
		Pager resolution = referenceResolution(doc, reference);
		// When the reference resolves, the value found in the document replaces it for the keyword
		// checks below.
		String effective = resolution != null ? resolution.findMatchingValue(doc) : reference;
		// --- einfache Regeln ohne Stelle ---
		ArrayList<AmountRule> plain = new ArrayList<>();
		if (doc != null) {
			double wanted = Math.abs(amount);
			List<String> seed = effective == null ? Collections.emptyList()
					: Arrays.asList(FileReader2.tokenize(effective));
			for (CueLine cueLine : (List<CueLine>) doc.lines) {
				String lineText = cueLine.text;
				String[] words = lineText.split(" ");
				for (int i = 0; i < words.length; i++) {
					Double value = NumberParser.parse(words[i]);
					// The sign of the parsed number is ignored: "-12.34" matches 1234 cents.
					if (value == null || Math.abs(Math.abs(value) - wanted) > tolerance)
						continue;
					int amountIndex = i;
					// Steht eine Währung direkt vor der Zahl, endet der Name davor.
					if (i > 0 && !AmountRule.findCurrency(words[i - 1]).isEmpty()) {
						amountIndex = i - 1;
					}
					// bis zu zwei Namenswörter vor dem Betrag
					for (int words_back = 1; words_back <= 2; words_back++) {
						int start = amountIndex - words_back;
						// Break, so only names directly before the amount or currency count.
						if (start < 0 || !RuleSearch.isCandidateName(words[start], seed)) break;
						String name = RuleSearch.joinWords(words, start, amountIndex);
						// Continue rather than break: a rejected one-word name still lets the
						// two-word name be tried.
						if (!RuleSearch.isUsableLabel(2, name, Collections.emptyList()))
							continue;
						int position = AmountRule.indexAfter(lineText, name);
						AmountRule rule = AmountRule.of(name, 1,
								AmountRule.findCurrency(position < 0 ? null : lineText.substring(position)), 2, 1);
						// Each rule is kept once.
						if (RuleSearch.matchesAmount(rule, doc, wanted, tolerance)) RuleSearch.addIfAbsent(plain, rule);
					}
				}
			}
		}
		// --- verfeinerte Regeln ---
		ArrayList<AmountRule> refined = new ArrayList<>(plain);
		// Plain rules come first in refined, and the first confirmed rule is returned, so this
		// order decides the result.
		for (AmountRule rule : (ArrayList<AmountRule>) RuleSearch.findRulesForAmount(doc, amount, tolerance, true)) {
			boolean known = false;
			// A rule is skipped if any token of any of its keywords appears among the reference
			// tokens.
			if (effective != null) {
				List<String> words = Arrays.asList(FileReader2.tokenize(effective));
				// Regeln, deren Schlüsselwörter in der Referenz vorkommen, werden übersprungen.
				for (String keyword : (ArrayList<String>) rule.keywords)
					for (String part :
							FileReader2.tokenize(keyword))
						known |= words.contains(part);
			}
				if (!known && !refined.contains(rule)) refined.add(rule);
		}
		// nur eine Regel, die gegen das Konto genau den Betrag ergibt
		String cardMask = locateCardMask(doc);
		// The result must equal amountCents exactly; the tolerance above no longer applies.
		for (AmountRule rule : refined) {
			TransactionCandidate candidate = new TransactionCandidate(0L, account.accountName,
					cardMask, label, incoming, rule, resolution);
			MatchResult result = candidate.matchAgainst(account);
			if (result != null && result.amount == amountCents) return candidate;
		}
		return null;
	}

	/**
	 * Sucht die Referenz als Wortfolge in den Zeilen und löst sie über Namenswörter davor
	 * oder in Nachbarzeilen auf; {@code null}, wenn das nicht gelingt.
	 */
	private static Pager referenceResolution(CueDocument doc, String reference) {
		// A null document or blank reference gives null.
		if (doc == null || reference == null || reference.trim().isEmpty()) return null;
		List<String> noWords = Collections.emptyList();
		List lines = (List) doc.lines;
		for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
			String[] words = ((CueLine) lines.get(lineIndex)).text.split(" ");
			int[] span = findPhrase(words, FileReader2.tokenize(reference));
			if (span == null) continue;
			// Referenz bis vor das nächste Zahlwort oder kleingeschriebene Wort verlängern
			int end;
			// The end index is exclusive; the phrase stops before an empty, numeric or lower-case
			// word.
			for (end = span[1]; end < words.length; end++) {
				String word = words[end];
				if (word.isEmpty() || AmountRule.isNumeric(word) || Character.isLowerCase(word.charAt(0))) break;
			}
			// Stop marker for the Pager: "" at line end, "#" before a number, else the stopping
			// word.
			String stop = end == words.length ? "" : AmountRule.isNumeric(words[end]) ? "#" : words[end];
			String phrase = RuleSearch.joinWords(words, span[0], end);
			ArrayList<AmountRule> rules = new ArrayList<>();
			// bis zu zwei Namenswörter direkt vor der Referenz
			for (int back = 1; back <= 2; back++) {
				int start = span[0] - back;
				if (start < 0 || !RuleSearch.isCandidateName(words[start], noWords)) break;
				String name = RuleSearch.joinWords(words, start, span[0]);
				if (RuleSearch.isUsableLabel(1, name, noWords)) rules.add(AmountRule.of(name, 1, "", 1, 1));
			}
			// steht die Referenz am Zeilenanfang, auch die Nachbarzeilen heranziehen
			if (span[0] == 0) {
				for (int distance = 1; distance <= 3; distance++) {
					RuleSearch.addNeighbourRules(rules, lines, lineIndex - distance, 2, distance);
					RuleSearch.addNeighbourRules(rules, lines, lineIndex + distance, 3, distance);
				}
			}
			for (AmountRule rule : rules) {
				Pager candidate = new Pager(rule, stop);
				// Lines are scanned top to bottom; the first rule whose value equals the phrase,
				// ignoring case, wins.
				if (phrase.equalsIgnoreCase(candidate.findMatchingValue(doc))) return candidate;
			}
		}
		return null;
	}

	/** Anfang und Ende der Wortfolge {@code tokens} in {@code words}, sonst {@code null}. */
	private static int[] findPhrase(String[] words, String[] tokens) {
		// An empty token list gives null.
		if (tokens.length == 0) return null;
		int length = words.length;
		String[] normalized = new String[length];
		for (int i = 0; i < words.length; i++) {
			// Each word becomes its tokens joined with no separator, so it compares to a token as
			// one string.
			normalized[i] = String.join("", FileReader2.tokenize(words[i]));
		}
		// First the whole token sequence at its earliest position; the end is exclusive, e.g. two
		// tokens at 3 give {3, 5}.
		for (int start = 0; tokens.length + start <= length; start++) {
			boolean match = true;
			for (int k = 0; k < tokens.length && match; k++) {
				match = tokens[k].equals(normalized[start + k]);
			}
			if (match) return new int[]{start, start + tokens.length};
		}
		// sonst ein einzelnes Wort ab vier Zeichen
		String[] sorted = tokens.clone();
		Arrays.sort(sorted, new ComparatorFactory(3));
		for (String token : sorted) {
			// The loop stops at the first token under four characters, so later tokens in this
			// order are never tried.
			if (token.length() < 4) break;
			for (int i = 0; i < length; i++) {
				if (token.equals(normalized[i])) return new int[]{i, i + 1};
			}
		}
		return null;
	}

	/** Erste typische Kartenmaske im Kontoauszug. */
	private static String locateCardMask(CueDocument doc) {
		if (doc == null) return "";
		for (CueLine row : (List<CueLine>) doc.lines) {
			// Reset per row, so a keyword at the end of one row never pairs with the next row's
			// digits.
			String previous = "";
			for (DataCell cell : (Iterable<DataCell>) row.cues) {
				String candidate = cell.text;
				if (CARD_MASK_PATTERN.matcher(candidate).matches()) return candidate;
				// Four bare digits count only right after a card keyword cell.
				if (candidate.matches("\\d{4}") && CARD_KEYWORDS.contains(previous)) return candidate;
				previous = candidate.toLowerCase(Locale.ROOT);
			}
		}
		// Empty string, never null, when no mask is found.
		return "";
	}

}
