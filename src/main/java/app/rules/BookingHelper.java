/*
 * Learns and applies rules that find a known booking amount in a document made of lines of
 * positioned cells, and stores those rules as JSON templates. findRule is the main search; it
 * tries a label on the amount's own line, column labels above the amount cell, labels on earlier
 * lines, a sum of two or three labelled lines, and finally a label on a following line. Each
 * candidate is checked against the document before it is accepted. splitRules and putRule share a
 * list of ruleKey strings, so a label claimed for one amount is skipped when the next amount is
 * searched, which makes the order of calls matter. The parse and toJson pairs and
 * parseDepot/exportTemplates read and write the same short JSON keys, with writers leaving out
 * values that readers restore as defaults. Side helpers guess the transaction type from keyword
 * counts and pick a single check-digit-valid security identifier from the text.
 */
package app.rules;

import app.export.AppUtils;
import app.export.SortComparator;
import app.db.tasks.ActionModeCallbackAdapter;
import app.util.CueDocument;
import app.util.CueLine;
import app.util.DataCell;

import app.result.PartitionResult;

import app.collect.Lists;

import app.text.CurrencyCodes;
import app.text.FileReader2;
import app.text.NumberParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and is abstract, so callers use it without creating instances.
 */
public abstract class BookingHelper {
    /**
     * Lowercase keywords counted by guessTransactionType; countKeywordHits matches them only where
     * they start a word, so a longer entry and its prefix can both score on one occurrence: the
     * single word dividendengutschrift scores 3 here.
     */
    public static final String[] dividendWords = {"ertragsgutschrift", "dividendengutschrift", "dividende", "ausschüttung", "ausschuettung",
            "dividend", "distribution"};
    /**
     * Sell keywords; verkauf contains kauf from buyWords, but that inner kauf follows a letter and
     * is therefore not counted as a buy hit.
     */
    public static final String[] sellWords = {"verkauf", "veräußerung", "veraeusserung", "sale", "sell", "redemption"};
    /**
     * Buy keywords, matched the same way against the lowercased document text.
     */
    public static final String[] buyWords = {"kauf", "erwerb", "buy", "purchase", "subscription"};

    /**
     * Reuses the draft's stored rule for this column when it still reproduces the absolute amount
     * within tolerance, otherwise runs the full findRule search, passing bToLeft through as its
     * debit flag and ignoredKeys as the labels to skip. A null amount returns null before either
     * path.
     */
    public static AmountRule findCachedRule(TransactionDraft draft, ColumnType column, CueDocument doc, Double amount, double tolerance, boolean bToLeft, ArrayList ignoredKeys) {
        if (amount == null) return null;
        EnumMap columns = draft.columns;
        // A draft without a column map falls straight through to findRule.
        AmountRule rule = columns == null ? null : (AmountRule) columns.get(column);
        if ((rule != null) && matchesAmount(rule, doc, Math.abs(amount.doubleValue()), tolerance)) {
            return rule;
        }
        return findRule(doc, amount, tolerance, bToLeft, ignoredKeys);
    }

    /**
     * Reads the short-key rule form that ruleToJson writes: t for keywords, d for the line
     * relation, s for summing, c for the currency filter, p for the side, n for the count and b
     * for maxSteps, with absent keys taking the defaults that ruleToJson leaves unwritten.
     */
    public static AmountRule parseRule(JSONObject json) {
        if (json == null) return null;

        ArrayList keywords = new ArrayList();
        JSONArray texts = json.optJSONArray("t");
        if (texts != null) {
            // Non-string entries become empty strings rather than being dropped, so the keyword
            // count follows the array length.
            for (int i = 0; i < texts.length(); ++i)
                keywords.add(texts.optString(i, ""));
        }
        // A rule without keywords has nothing to anchor on, so a missing or empty t array yields
        // null.
        if (keywords.isEmpty()) return null;

        int position;
        try {
            position = AppUtils.parseDirection(json.optString("d", "SAME_LINE"));
        } catch (IllegalArgumentException e) {
            // When parseDirection rejects the name with IllegalArgumentException, the code falls
            // back to 1, the value ruleToJson writes as SAME_LINE.
            position = 1;
        }

        int side;
        try {
            side = AppUtils.parsePosition(json.optString("p", "LAST"));
        } catch (IllegalArgumentException e) {
            // Likewise a side name rejected by parsePosition falls back to 1, which ruleToJson
            // names LAST.
            side = 1;
        }
        // Constructor order is keywords, line relation, sum flag, currency filter, side, count,
        // maxSteps; the other constructor calls in this file pass their arguments in the same
        // order.
        return new AmountRule(keywords, position, json.optBoolean("s", false), json.optString("c", ""),
                side, json.optInt("n", 1), json.optInt("b", 0));
    }

    /**
     * Writes the JSON form parseRule reads; SneakyThrows lets the checked JSONException from put
     * escape without a throws clause. A position outside 1 to 3, or a side outside 1 to 3, ends in
     * a NullPointerException from the default branches.
     */
    @SneakyThrows
    public static JSONObject ruleToJson(AmountRule rule) {
        JSONObject json = new JSONObject();
        // The keyword list becomes a JSON array in list order.
        json.put("t", new JSONArray(rule.keywords));

        String direction = switch (rule.position) {
            case 3 -> "LINE_ABOVE";
            case 2 -> "LINE_BELOW";
            case 1 -> "SAME_LINE";
            default -> throw new NullPointerException();
        };
        json.put("d", direction);
        json.put("s", rule.sum);
        json.put("c", rule.filter);
        // Count, maxSteps and a side of 1 are written only when they differ from parseRule's
        // defaults of 1, 0 and LAST, so such rules read back to the same values.
        if (rule.count > 1) json.put("n", rule.count);
        if (rule.maxSteps > 0) json.put("b", rule.maxSteps);
        if (rule.side != 1) {
            String side = switch (rule.side) {
                case 1 -> "LAST";
                case 2 -> "FIRST";
                case 3 -> "COLUMN";
                default -> throw new NullPointerException();
            };
            json.put("p", side);
        }
        return json;
    }

    /**
     * Sucht rekursiv nach {@code count} Beträgen, deren Summe {@code target} ergibt.
     * {@code prefix} enthält kumulierte Summen für schnelle Bereichsberechnung.
     */
    public static List findSubset(double[] values, double[] prefix, double target, double tolerance, int count, int start, ArrayList picked) {
        // Depth-first search that picks exactly count indices in ascending order from start on,
        // using picked as a stack that is copied only on success. Example: values 10, 20, 30, 40
        // with prefix 0, 10, 30, 60, 100, target 50 and count 2. Index 0 leaves 40. The inner call
        // skips indices 1 and 2 because remainders 20 and 10 exceed its zero upper bound, then
        // takes index 3 and returns indices 0 and 3.
        int n = values.length;
        if (count == 0) {
            // With nothing left to pick, success means the remaining target is within tolerance of
            // zero; the list is copied because the caller keeps changing picked.
            return Math.abs(target) <= tolerance ? new ArrayList(picked) : null;
        }
        // The bound n minus count leaves enough later values to fill the remaining picks.
        for (int i = start; i <= n - count; ++i) {
            double remaining = target - values[i];
            int rest = count - 1;
            // minRest is the sum of the rest values right after i and maxRest the sum of the last
            // rest values, both read from prefix sums in constant time; they are the smallest and
            // largest possible completions only when the values ascend.
            double minRest = rest == 0 ? 0.0 : prefix[i + 1 + rest] - prefix[i + 1];
            double maxRest = rest == 0 ? 0.0 : prefix[n] - prefix[n - rest];
            // If even the largest completion cannot reach the remainder, a later and larger
            // values[i] may still fit, so only this index is skipped.
            if (remaining - tolerance > maxRest) continue;
            // If even the smallest completion overshoots, in ascending order no later index can do
            // better, so the whole level gives up.
            if (remaining + tolerance < minRest) return null;
            picked.add((Integer) i);
            List result = findSubset(values, prefix, remaining, tolerance, rest, i + 1, picked);
            if (result != null) return result;
            // Backtracks by removing the index pushed above before the next one is tried.
            picked.remove(picked.size() - 1);
        }
        return null;
    }

    public static Boolean optBooleanOrNull(JSONObject json, String key) {
        // Returns null when the key is absent, so callers can tell a missing flag from an explicit
        // false; a present value goes through optBoolean.
        return json.has(key) ? json.optBoolean(key) : null;
    }

    /**
     * Tries AmountRule.numberAt with offsets 1 to 3, and at each offset first with 1 and then with
     * 2 as its first argument. It returns which of the two matched (0 or 1) together with the
     * offset, and a lower offset is tried before a higher one. addAmountRules turns the 0 or 1
     * into side 1 or 2 and uses the offset as the rule's count. Null means no tried number equals
     * expected within tolerance.
     */
    public static int[] findAmountMatch(String line, double expected, double tolerance) {
        for (int offset = 1; offset <= 3; ++offset) {
            for (int fromRight = 0; fromRight <= 1; ++fromRight) {
                Double amount = AmountRule.numberAt(fromRight == 1 ? 2 : 1, offset, line);
                // The comparison keeps the number's sign as numberAt returns it.
                if (amount != null && Math.abs(amount.doubleValue() - expected) <= tolerance) {
                    return new int[]{fromRight, offset};
                }
            }
        }
        return null;
    }

    /**
     * Sucht zwei oder drei Zeilenbeträge, deren Summe den gesuchten Betrag ergibt.
     */
    public static AmountRule findCombinationRule(CueDocument doc, double amount, double tolerance, boolean debit, List ignoredKeys) {
        // Parallel lists indexed by candidate line: the label, the first-attempt amount and, for
        // debit searches only, the line's currency.
        ArrayList labels = new ArrayList();
        ArrayList amounts = new ArrayList();
        ArrayList currencies = new ArrayList();
        HashSet seen = new HashSet();
        Iterator iterator = ((List) doc.lines).iterator();
        while (iterator.hasNext()) {
            CueLine line = (CueLine) iterator.next();
            // Reads the number with 1 and offset 1, the same first attempt findAmountMatch makes.
            Double value = AmountRule.numberAt(1, 1, line.text);
            String label = cleanLabel(line.text);
            // Zero amounts, unusable labels and labels already seen on an earlier line are
            // dropped, so each label contributes one amount, taken from its first line.
            if (value != null && value.doubleValue() != 0.0 && isUsableLabel(1, label, ignoredKeys) && seen.add(label)) {
                labels.add(label);
                amounts.add(value);
                currencies.add(debit ? AmountRule.findCurrency(line.text) : "");
            }
        }

        // A subset needs at least two candidates; fewer leaves chosen null and the method returns
        // null.
        int size = amounts.size();
        ArrayList chosen = null;
        if (size >= 2) {
            Integer[] order = new Integer[size];
            for (int i = 0; i < size; ++i) order[i] = i;
            // Sorts positions rather than values so each sorted amount can be traced back to its
            // line; findSubset relies on this order for its bounds.
            Arrays.sort(order, new SortComparator(1, amounts));
            double[] sorted = new double[size];
            for (int i = 0; i < size; ++i) sorted[i] = (Double) amounts.get(order[i]);
            double[] prefix = new double[size + 1];
            // prefix[k] is the sum of the first k sorted amounts; sorted values 10, 20, 30 give
            // prefix 0, 10, 30, 60.
            for (int i = 0; i < size; ++i) prefix[i + 1] = prefix[i] + sorted[i];
            // Pairs are tried before triples and the first subset found ends the search, so a
            // fitting pair wins over any triple.
            for (int count = 2; count <= 3 && count <= size; ++count) {
                List picked = findSubset(sorted, prefix, amount, tolerance, count, 0, new ArrayList());
                if (picked != null) {
                    // Positionen der sortierten Werte auf die ursprünglichen Zeilen zurückführen
                    chosen = new ArrayList();
                    for (Object index : picked) chosen.add(order[(Integer) index]);
                    // Sorting the original positions puts the keywords in document order rather
                    // than amount order.
                    Collections.sort(chosen);
                    break;
                }
            }
        }
        if (chosen == null) return null;

        ArrayList keywords = new ArrayList();
        String currency = null;
        Iterator indexIterator = chosen.iterator();
        while (indexIterator.hasNext()) {
            int index = (Integer) indexIterator.next();
            keywords.add(labels.get(index));
            // The currency stays set only while every chosen line carries the same one; any
            // disagreement resets it to empty, and later lines cannot restore it.
            if (currency == null) {
                currency = (String) currencies.get(index);
            } else if (!currency.equals(currencies.get(index))) {
                currency = "";
            }
        }
        // Builds a same-line rule with the sum flag set over the chosen labels, side 1, count 1
        // and maxSteps 0.
        return new AmountRule(keywords, 1, true, currency == null ? "" : currency, 1, 1, 0);
    }

    /**
     * Truncates a timestamp to midnight in the default time zone; fields 11 to 14 are the Calendar
     * constants for hour of day, minute, second and millisecond.
     */
    public static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Builds the key kept in ignored-key lists: the keyword as given, the unit separator
     * character, then the side name for codes 1 to 3 or the text null otherwise. Example: Kurswert
     * with code 2 gives Kurswert, separator, FIRST. isUsableLabel, splitRules and putRule all
     * build keys through this method, so their lookups agree.
     */
    public static String ruleKey(String keyword, int position) {
        String side = switch (position) {
            case 1 -> "LAST";
            case 2 -> "FIRST";
            case 3 -> "COLUMN";
            default -> "null";
        };
        return keyword + '\u001f' + side;
    }

    /**
     * Rebuilds a template from templateToJson's form: name a, rule map r keyed by ColumnType
     * names, threshold ff with label fc and flag fi, split lists fp and ip, category texts fcat
     * and icat, and three tri-state flags. Null input gives null.
     */
    public static TransactionTemplate parseTemplate(JSONObject json) {
        if (json == null) return null;
        EnumMap columns = new EnumMap(ColumnType.class);
        JSONObject rules = json.optJSONObject("r");

        if (rules != null) {
            // Columns whose entry is missing or has no keywords are left out of the map, because
            // parseRule returns null for them.
            for (ColumnType type : ColumnType.values()) {
                AmountRule rule = parseRule(rules.optJSONObject(type.name()));
                if (rule != null) columns.put((Object) type, (Object) rule);
            }
        }
        // The three flags stay null for absent keys through optBooleanOrNull, so flags that
        // templateToJson omits read back as unset.
        return new TransactionTemplate(json.optString("a", ""), columns, json.optLong("ff", 0L),
                json.optString("fc", ""), json.optBoolean("fi", false), parseSplits(json.optJSONArray("fp")),
                parseSplits(json.optJSONArray("ip")), json.optString("fcat", ""), json.optString("icat", ""),
                new FlagTriple(optBooleanOrNull(json, "fcats"), optBooleanOrNull(json, "icats"), optBooleanOrNull(json, "fcs")));
    }

    /**
     * Writes a template for exportTemplates; any exception while reading the template's fields or
     * writing JSON makes the method return null, and exportTemplates skips that template.
     */
    public static JSONObject templateToJson(TransactionTemplate template) {
        if (template == null) return null;
        try {
            // fp below is written from template.primaryCells and ip from template.secondaryCells.
            List primary = template.secondaryCells;
            List secondary = template.primaryCells;
            long verifyCents = template.threshold;
            FlagTriple flags = template.flags;
            String verifyLabel = template.reference;
            String category = template.description;

            JSONObject json = new JSONObject();
            json.put("a", template.name == null ? "" : template.name);
            JSONObject rules = new JSONObject();

            // Iterates a copy of the column map in its iteration order, writing each rule under
            // its ColumnType name.
            Iterator iterator = new LinkedHashMap(template.columns).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                rules.put(((ColumnType) entry.getKey()).name(), ruleToJson((AmountRule) entry.getValue()));
            }
            json.put("r", rules);
            // The threshold, its label and its flag are written only for a positive threshold;
            // otherwise parseTemplate reads back 0, an empty label and false.
            if (verifyCents > 0L) {
                json.put("ff", verifyCents);
                json.put("fc", template.label);
                json.put("fi", template.flagged);
            }
            // Empty split lists and empty category texts are omitted, and parseTemplate restores
            // them as empty.
            if (!secondary.isEmpty()) json.put("fp", splitsToJson(secondary));
            if (!primary.isEmpty()) json.put("ip", splitsToJson(primary));
            if (!category.isEmpty()) json.put("fcat", category);
            if (!verifyLabel.isEmpty()) json.put("icat", verifyLabel);

            // Each flag is written only when its related value was written and the flag itself is
            // non-null, so fcs, fcats and icats never appear without ff, fcat and icat
            // respectively.
            Boolean verifyChoice = verifyCents > 0L ? flags.thresholdFlag : null;

            if (verifyChoice != null) json.put("fcs", verifyChoice.booleanValue());
            Boolean flag = category.isEmpty() ? null : flags.primaryCategoryFlag;
            if (flag != null) json.put("fcats", flag.booleanValue());

            Boolean labelFlag = verifyLabel.isEmpty() ? null : flags.secondaryCategoryFlag;
            if (labelFlag != null) json.put("icats", labelFlag.booleanValue());

            return json;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Appends a single-keyword rule whose label is the cleaned text of one line; an index outside
     * the list, or a label isUsableLabel rejects with side 1 and an empty ignore list, adds
     * nothing. The rule takes the given line relation and maxSteps, with side 1, count 1 and no
     * sum.
     */
    public static void addSingleWordRule(ArrayList rules, List cueLines, int line, int position, int maxSteps) {
        if (line < 0 || line >= cueLines.size()) return;
        String keyword = cleanLabel(((CueLine) cueLines.get(line)).text);
        if (!isUsableLabel(1, keyword, Collections.emptyList()))
            return;
        rules.add(new AmountRule(Collections.singletonList(keyword), position, false, "", 1, 1, maxSteps));
    }

    /**
     * Serialises the depot name and the templates under the app marker and version that parseDepot
     * checks, indented by two spaces; a null depot becomes empty text and a null template list an
     * empty array.
     */
    public static String exportTemplates(String depot, ArrayList templates) {
        JSONObject json = new JSONObject();

        try {
            json.put("app", "ausgaben-statement-rules");
            json.put("version", 1);
            json.put("depot", depot == null ? "" : depot);

            JSONArray entries = new JSONArray();
            if (templates != null) {
                for (TransactionTemplate template : (ArrayList<TransactionTemplate>) templates) {
                    JSONObject item = templateToJson(template);

                    // Templates that templateToJson could not write are dropped rather than
                    // failing the export.
                    if (item != null) entries.put(item);
                }
            }
            json.put("templates", entries);
            return json.toString(2);
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the cell's text, except that a cell shorter than three characters after trimming,
     * other than the first, is joined to the previous cell's text with a space. Example: cells
     * Stück and Nr give Stück Nr for index 1, while index 0 returns Stück. An index outside the
     * cell list throws.
     */
    public static String wordAt(CueLine line, int index) {
        List cells = line.cues;
        String word = ((DataCell) cells.get(index)).text;
        return (word.trim().length() < 3 && index != 0) ? ((DataCell) cells.get(index - 1)).text + " " + word : word;
    }

    /**
     * Builds a label from the words just left of the amount. It walks back from amountIndex minus
     * one until a word containing a digit, drops trailing currency codes and joins the rest with
     * single spaces. Example: Ref 4711 Kurswert netto 1.234,56 with amountIndex 4 collects netto
     * and Kurswert, stops at 4711 and returns Kurswert netto.
     */
    public static String joinTrailingWords(int amountIndex, String[] words) {
        ArrayList segments = new ArrayList();
        for (int i = amountIndex - 1; i >= 0 && !containsDigit(words[i]); --i) {
            segments.add(0, words[i]);
        }
        while (!segments.isEmpty() && CurrencyCodes.isCurrencyCode((String) Lists.elementFromEnd(segments, 1))) {
            segments.remove(segments.size() - 1);
        }
        StringBuilder label = new StringBuilder();
        Iterator iterator = segments.iterator();
        while (iterator.hasNext()) {
            String word = (String) iterator.next();
            if (label.length() > 0) label.append(' ');
            label.append(word);
        }
        return label.toString();
    }

    /**
     * Counts cells that NumberParser.parseAmount accepts; findRuleAround and hasEnoughAmounts
     * treat a count of two or more as a line with several amounts.
     */
    public static int countAmountWords(CueLine line) {
        int count = 0;
        Iterator iterator = line.cues.iterator();
        while (iterator.hasNext()) {
            if (NumberParser.parseAmount(((DataCell) iterator.next()).text) != null) ++count;
        }
        return count;
    }

    /**
     * Sucht Zeilen mit dem Betrag und leitet Merkregeln aus derselben oder einer der drei vorigen Zeilen ab;
     * mit {@code addAll} werden alle Treffer gesammelt, sonst je Zeile nur der erste.
     */
    public static void addAmountRules(CueDocument doc, double amount, double tolerance, boolean debit, List ignoredKeys, ArrayList rules, boolean addAll) {
        // For each line where findAmountMatch finds the amount, the side is 2 when the second
        // numberAt attempt matched and 1 otherwise, and the slot is the matching offset. Labels
        // are tried on the line itself with line relation 1, then if needed on up to three earlier
        // lines with relation 2; each rule is kept only when matchesAmount confirms it.
        List cueLines = (List) doc.lines;

        for (int line = 0; line < cueLines.size(); ++line) {
            int[] match = findAmountMatch(((CueLine) cueLines.get(line)).text, amount, tolerance);
            if (match == null) continue;

            int direction = match[0] == 1 ? 2 : 1;
            int slot = match[1];
            String lineText = ((CueLine) cueLines.get(line)).text;
            String cleaned;
            if (lineText != null) {
                String[] words = lineText.trim().split("\\s+");
                // amountIndex stays -1 when no word parses as an amount.
                int amountIndex = -1;
                // Bei Richtung 2 zählt der erste Betrag der Zeile, sonst der letzte
                for (int w = 0; w < words.length; ++w) {
                    if (NumberParser.parseAmount(words[w]) != null) {
                        amountIndex = w;
                        if (direction == 2) break;
                    }
                }
                // When the amount is the first word or was not found, there are no words before
                // it, so the whole line is cleaned instead.
                cleaned = amountIndex <= 0 ? cleanLabel(lineText) : joinTrailingWords(amountIndex, words);
            } else {
                cleaned = "";
            }
            // Two label variants are tried: the words directly before the amount, and the line's
            // text up to its first word containing a digit; the two can be equal.
            String[] variants = {cleaned, cleanLabel(((CueLine) cueLines.get(line)).text)};
            AmountRule sameLineRule = null;

            for (String variant : variants) {
                if (!isUsableLabel(direction, variant, ignoredKeys)) {
                    continue;
                }
                String memo = "";
                // For debit searches the currency is read from the line text starting at the
                // label, or from null when indexOfLabel gives a negative position.
                if (debit) {
                    int start = AmountRule.indexOfLabel(lineText, variant);
                    memo = AmountRule.findCurrency(start < 0 ? null : lineText.substring(start));
                }
                AmountRule rule = AmountRule.of(variant, 1, memo, direction, slot);
                if (!matchesAmount(rule, doc, amount, tolerance)) {
                    continue;
                }
                sameLineRule = rule;
                // In single mode the first confirmed variant is kept, and earlier lines are not
                // tried; in collect-all mode every confirmed variant is added at once.
                if (!addAll) break;
                addIfAbsent(rules, rule);
            }
            if (sameLineRule == null || addAll) {
                // Looks back at most three lines, nearest first, taking each cleaned line as a
                // label whose value lies below it. The first confirmed one wins in both modes, and
                // its currency comes from the amount line.
                for (int previous = line - 1; previous >= 0 && previous >= line - 3; --previous) {
                    String label = cleanLabel(((CueLine) cueLines.get(previous)).text);
                    if (!isUsableLabel(direction, label, ignoredKeys)) continue;
                    String memo = debit ? AmountRule.findCurrency(((CueLine) cueLines.get(line)).text) : "";
                    AmountRule rule = AmountRule.of(label, 2, memo, direction, slot);
                    if (matchesAmount(rule, doc, amount, tolerance)) {
                        sameLineRule = rule;
                        if (addAll) addIfAbsent(rules, rule);
                        break;
                    }
                }
            }
            // Single mode adds at most one rule per matching line, so the list holds one candidate
            // per occurrence of the amount, in document order.
            if (!addAll && sameLineRule != null) {
                rules.add(sameLineRule);
            }
        }
    }

    /**
     * Mirrors the earlier-line search of addAmountRules but looks at up to three following lines,
     * with line relation 3 and the line distance as maxSteps. For each amount line only the
     * nearest confirmed label is taken, and a later amount line replaces an earlier result, so the
     * last occurrence in the document wins.
     */
    public static AmountRule findFollowingRule(CueDocument doc, double amount, double tolerance, boolean debit, List ignoredKeys) {
        List cueLines = (List) doc.lines;
        AmountRule bestRule = null;

        for (int i = 0; i < cueLines.size(); ++i) {
            int[] match = findAmountMatch(((CueLine) cueLines.get(i)).text, amount, tolerance);
            if (match == null) continue;

            int direction = match[0] == 1 ? 2 : 1;
            int slot = match[1];
            for (int j = i + 1; j < cueLines.size() && j <= i + 3; ++j) {
                String name = cleanLabel(((CueLine) cueLines.get(j)).text);
                if (!isUsableLabel(direction, name, ignoredKeys)) continue;
                String memo = debit ? AmountRule.findCurrency(((CueLine) cueLines.get(i)).text) : "";
                AmountRule rule = new AmountRule(Collections.singletonList(name), 3, false, memo, direction, slot, j - i);
                Double value = rule.computeValue(doc);
                if (value != null && Math.abs(value.doubleValue() - amount) <= tolerance) {
                    bestRule = rule;
                    break;
                }
            }
        }
        return bestRule;
    }

    /**
     * Skips an entry when one with the same amount, the same label ignoring case and the same rule
     * side is already present; otherwise appends it, keeping first-found order.
     */
    public static void addIfNotDuplicate(ArrayList entries, AmountEntry entry) {
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            AmountEntry existing = (AmountEntry) iterator.next();
            if ((existing.amount == entry.amount) && existing.label.equalsIgnoreCase(entry.label) && (existing.rule.side == entry.rule.side))
                return;
        }
        entries.add(entry);
    }

    /**
     * Finds cells whose parseLong value equals amountCents exactly and asks findRuleNear for a
     * column label above each, comparing the candidate's long value with amountCents. The last
     * cell that yields a rule wins.
     */
    public static AmountRule findRuleByValue(CueDocument doc, long amountCents, ArrayList ignoredKeys) {
        List cueLines = (List) doc.lines;
        AmountRule bestRule = null;

        for (int line = 0; line < cueLines.size(); ++line) {
            for (DataCell cell : ((CueLine) cueLines.get(line)).cues) {
                if (NumberParser.parseLong(cell.text) != amountCents) continue;
                AmountRule rule = findRuleNear(doc, line, cell, ignoredKeys, "", (ValueTest) null, new IndexedAmount(1, amountCents));
                if (rule != null) {
                    bestRule = rule;
                }
            }
        }
        return bestRule;
    }

    /**
     * Finds cells whose absolute value is within tolerance of amount and asks findRuleNear for a
     * label above each, accepting candidates through a RangeFilter. With preferMultiAmountLines
     * only lines holding two or more amounts are searched. The result comes from the last
     * qualifying cell in the document.
     */
    public static AmountRule findRuleAround(CueDocument doc, double amount, double tolerance, boolean debit, ArrayList ignoredKeys, boolean preferMultiAmountLines) {
        List cueLines = (List) doc.lines;
        AmountRule bestRule = null;

        for (int line = 0; line < cueLines.size(); ++line) {
            if (preferMultiAmountLines && countAmountWords((CueLine) cueLines.get(line)) < 2) continue;
            Iterator iterator = ((CueLine) cueLines.get(line)).cues.iterator();
            while (iterator.hasNext()) {
                DataCell cell = (DataCell) iterator.next();
                Double value = NumberParser.parseAmount(cell.text);
                if (value == null || Math.abs(Math.abs(value.doubleValue()) - amount) > tolerance) {
                    continue;
                }
                // The currency filter is read from the whole amount line, and only for debit
                // searches.
                String memo = debit ? AmountRule.findCurrency(((CueLine) cueLines.get(line)).text) : "";
                RangeFilter filter = new RangeFilter(amount, tolerance, 0);
                AmountRule rule = findRuleNear(doc, line, cell, ignoredKeys, memo, filter, (IndexedAmount) null);
                if (rule != null) {
                    bestRule = rule;
                }
            }
        }
        return bestRule;
    }

    /**
     * Sucht in den bis zu drei Zeilen über dem Betrag eine Beschriftung:
     * zuerst nur überlappende Zellen, im zweiten Durchgang auch die nächstgelegene.
     */
    public static AmountRule findRuleNear(CueDocument doc, int amountLineIndex, DataCell amountCell, List ignoredKeys, String memo, ValueTest valueTest, IndexedAmount indexedAmount) {
        // Returns a rule anchored on a label in the lines above amountCell, or null. Either
        // valueTest or, when it is null, indexedAmount must be given, since the acceptance check
        // reads one of them.
        List cueLines = (List) doc.lines;

        // Both passes scan the lines one, two and three above, nearest first, so the second pass
        // runs only when no overlapping label was confirmed on any of them.
        for (int pass = 0; pass < 2; ++pass) {
            for (int candidateLineIndex = amountLineIndex - 1; candidateLineIndex >= 0 && candidateLineIndex >= amountLineIndex - 3; --candidateLineIndex) {
                CueLine candidateLine = (CueLine) cueLines.get(candidateLineIndex);
                boolean requireVerticalOverlap = pass == 0;
                String keyword = null;
                int bestDistanceIndex = -1;
                DataCell bestDistanceCell = null;
                float bestDistance = Float.MAX_VALUE;
                for (int i = 0; i < candidateLine.cues.size(); ++i) {
                    DataCell candidateCell = (DataCell) candidateLine.cues.get(i);

                    // Only cells that do not parse as amounts can serve as labels.
                    if (NumberParser.parseAmount(candidateCell.text) == null) {

                        // Overlap means the left-right spans of the two cells share at least one
                        // point; an overlapping cell is taken at once in either pass, ahead of any
                        // nearest-center choice.
                        boolean overlaps = (candidateCell.left <= amountCell.right) && (candidateCell.right >= amountCell.left);
                        float center = (candidateCell.left + candidateCell.right) / 2.0F;
                        float amountCenter = (amountCell.left + amountCell.right) / 2.0F;
                        float distance = Math.abs(center - amountCenter);

                        if (overlaps) {
                            keyword = wordAt(candidateLine, i);
                            break;
                        }
                        // In the second pass the cell whose center is closest to the amount cell's
                        // center is remembered; ties keep the earlier cell because the comparison
                        // is strict.
                        if (!requireVerticalOverlap && distance < bestDistance) {
                            bestDistance = distance;
                            bestDistanceIndex = i;
                            bestDistanceCell = candidateCell;
                        }
                    }
                }
                if (keyword == null) {
                    // With no candidate the keyword is empty, which isUsableLabel rejects, so the
                    // search moves on to the next line.
                    keyword = bestDistanceCell == null ? "" : wordAt(candidateLine, bestDistanceIndex);
                }
                if (isUsableLabel(3, keyword, ignoredKeys)) {
                    // The rule uses line relation 2, side 3 and count 1, with maxSteps set to how
                    // many lines the label sits above the amount; a label two lines up gives
                    // maxSteps 2.
                    AmountRule candidateRule = new AmountRule(Collections.singletonList(keyword), 2, false, memo == null ? "" : memo, 3, 1, amountLineIndex - candidateLineIndex);
                    boolean matches;
                    if (valueTest != null) {
                        matches = valueTest.accepts(candidateRule.computeValue(doc));
                    } else {
                        // Without a value test the candidate must give exactly
                        // indexedAmount.amount from longValue, whatever the index.
                        long candidateValue = candidateRule.longValue(doc);
                        matches = (indexedAmount.index == 0 ? candidateValue == indexedAmount.amount
                                : candidateValue == indexedAmount.amount);
                    }

                    if (matches) return candidateRule;
                }
            }
        }
        return null;
    }

    /**
     * Compares the sum of the scanned values, counting null entries as 0, with the sum of the line
     * items' amounts, and reports both divided by 100 when they differ. Example: scanned 1000 and
     * 250 against items totalling 1200 gives a Mismatch carrying 12.5 and 12.0. Fewer than two
     * scanned values gives null without comparing.
     */
    public static Mismatch checkTotalMismatch(ArrayList scannedValues, ArrayList lineItems, ColumnType column) {
        if (scannedValues.size() < 2) return null;

        long total = 0L;
        for (Long value : (ArrayList<Long>) scannedValues) total += value == null ? 0L : value.longValue();

        long rows = 0L;
        for (LineItem item : (ArrayList<LineItem>) lineItems) rows += item.amount;

        return total == rows ? null : new Mismatch(column, 4, total / 100.0, rows / 100.0);
    }

    /**
     * Counts every occurrence of each keyword that starts the text or follows a non-letter. The
     * end of a match is not checked, and the search resumes one character later. Example: die
     * dividende scores once for dividende and once for dividend.
     */
    public static int countKeywordHits(String text, String[] keywords) {
        int hits = 0;
        String[] arr = keywords;
        int length = keywords.length;
        for (int n = 0; n < length; ++n) {
            String keyword = arr[n];
            int index = 0;
            while (true) {
                index = text.indexOf(keyword, index);
                if (index < 0) break;
                if (index == 0 || !Character.isLetter(text.charAt(index - 1))) ++hits;
                ++index;
            }
        }
        return hits;
    }

    /**
     * Learns rules without a known amount. A line's first number is paired with the line's own
     * cleaned text as a same-line label, and on lines with two or more amounts each positive cell
     * is paired with a column label above it. Each candidate is kept only if the rule reproduces
     * the number exactly, and addIfNotDuplicate removes repeats. A null document gives an empty
     * list.
     */
    public static ArrayList extractRules(CueDocument doc) {
        ArrayList rules = new ArrayList();
        if (doc == null) return rules;

        for (int lineIndex = 0; lineIndex < ((List) doc.lines).size(); ++lineIndex) {
            CueLine line = (CueLine) ((List) doc.lines).get(lineIndex);
            long value = AmountRule.firstNumber(line.text);
            String keyword = cleanLabel(line.text).trim();

            // Labels shorter than three characters and non-positive first numbers are skipped.
            if (value > 0L && !(keyword.length() < 3)) {
                AmountRule amountRule = AmountRule.of(keyword, 1, "", 1, 1);

                if (amountRule.longValue(doc) == value) {
                    addIfNotDuplicate(rules, new AmountEntry(keyword, value, amountRule));
                }
            }

            if (hasEnoughAmounts(line)) {
                Iterator cellIterator = line.cues.iterator();

                while (cellIterator.hasNext()) {
                    DataCell cell = (DataCell) cellIterator.next();
                    long cellValue = NumberParser.parseLong(cell.text);

                    if (cellValue > 0L) {
                        AmountRule rule = findRuleNear(doc, lineIndex, cell, Collections.emptyList(), "", (ValueTest) null, new IndexedAmount(0, cellValue));
                        if (rule != null) {
                            addIfNotDuplicate(rules, new AmountEntry((String) rule.keywords.get(0), cellValue, rule));
                        }
                    }
                }
            }
        }
        return rules;
    }

    /**
     * Main search for a rule that reproduces the absolute amount, where the first hit in a fixed
     * order wins. It tries a label on the amount's own line, then, when doc.done is set, a column
     * label on lines with two or more amounts or else an earlier-line label. Next come a column
     * label on any line, the earlier-line label, a sum of two or three lines, and finally a label
     * on a following line.
     */
    public static AmountRule findRule(CueDocument doc, Double amount, double tolerance, boolean debit, ArrayList ignoredKeys) {
        if (amount == null) return null;

        double expected = Math.abs(amount.doubleValue());

        ArrayList sameLineRules = new ArrayList();
        addAmountRules(doc, expected, tolerance, debit, ignoredKeys, sameLineRules, false);
        // Takes the rule at the end of the list that addAmountRules filled, which belongs to the
        // last matching line in the document.
        AmountRule sameLineRule = sameLineRules.isEmpty() ? null : (AmountRule) Lists.elementFromEnd(sameLineRules, 1);

        // Only relation 1, a label on the amount's own line, is returned at once; a rule from an
        // earlier line is held back in favour of the column searches below.
        if ((sameLineRule != null) && (sameLineRule.position == 1))
            return sameLineRule;

        // When doc.done is set, column labels on lines with two or more amounts come first, and
        // the held-back earlier-line rule is preferred to column labels on single-amount lines.
        if (doc.done) {
            AmountRule nearAmountRule = findRuleAround(doc, expected, tolerance, debit, ignoredKeys, true);
            if (nearAmountRule != null)
                return nearAmountRule;

            if (sameLineRule != null)
                return sameLineRule;
        }

        AmountRule nearRelaxedRule = findRuleAround(doc, expected, tolerance, debit, ignoredKeys, false);
        if (nearRelaxedRule != null)
            return nearRelaxedRule;

        if (sameLineRule != null) {
            return sameLineRule;
        }

        // Reached only when no line-based rule was found at all.
        AmountRule summedRule = findCombinationRule(doc, expected, tolerance, debit, ignoredKeys);
        if (summedRule != null) return summedRule;

        return findFollowingRule(doc, expected, tolerance, debit, ignoredKeys);
    }

    /**
     * Counts hits for the three keyword lists in the lowercased document text. Dividend wins when
     * its count is at least each of the other two and above zero, and all zero gives null;
     * otherwise sell wins over buy on a tie. Example: sell 2, buy 2, dividend 1 gives sell.
     */
    public static String guessTransactionType(CueDocument doc) {
        String type = null;

        if (doc == null) return type;

        String text = doc.toText().toLowerCase(Locale.ROOT);
        int dividendHits = countKeywordHits(text, dividendWords);
        int sellHits = countKeywordHits(text, sellWords);
        int buyHits = countKeywordHits(text, buyWords);
        if ((dividendHits >= sellHits) && (dividendHits >= buyHits))
            return dividendHits > 0 ? "dividend" : type;
        return sellHits >= buyHits ? "sell" : "buy";
    }

    public static boolean containsDigit(String text) {
        for (int index = 0; index < text.length(); ++index) {
            if (Character.isDigit(text.charAt(index))) return true;
        }
        return false;
    }

    /**
     * A label is usable when, after trimming, it has at least three characters and is not a
     * currency code, and its ruleKey with this side code is not in ignoredKeys; the key is built
     * from the untrimmed text.
     */
    public static boolean isUsableLabel(int position, String text, List ignoredKeys) {
        if ((text == null) || (text.trim().length() < 3)) return false;
        if (ignoredKeys.contains(ruleKey(text, position))) return false;
        return !CurrencyCodes.isCurrencyCode(text.trim());
    }

    /**
     * Liefert die einzige Wertpapierkennung mit gültiger Prüfziffer:
     * zuerst zwölfstellig, dann neunstellig, dann siebenstellig.
     */
    public static String extractSecurityId(CueDocument doc) {
        // Collects distinct 12-character candidates from IsinPattern matches in the uppercased
        // lines: two leading letters, a digit at the end and a valid check digit.
        ArrayList matchesIsin = new ArrayList();
        if (doc != null) {
            for (CueLine line : (List<CueLine>) doc.lines) {
                String upper = line.text.toUpperCase(Locale.ROOT);
                java.util.regex.Matcher matcher = IsinPattern.pattern.matcher(upper);
                while (matcher.find()) {
                    String part = matcher.group(1);
                    if (part == null) continue;
                    String raw = part.trim().toUpperCase(Locale.ROOT);
                    if (raw.length() != 12 || !Character.isDigit(raw.charAt(11))) continue;

                    boolean startsLetter = true;
                    for (int ch = 0; ch < 2; ch++)
                        if (!Character.isLetter(raw.charAt(ch))) {
                            startsLetter = false;
                            break;
                        }
                    if (!startsLetter) continue;

                    // Luhn Mod10 Validierung
                    boolean validIsin = true;
                    StringBuilder alphaNum = new StringBuilder();
                    // Letters expand to two-digit numbers with A as 10, so D and E become 13 and
                    // 14, and a prefix DE contributes the digits 1314.
                    for (int ch = 0; ch < 11; ch++) {
                        char c = raw.charAt(ch);
                        if (Character.isLetter(c))
                            alphaNum.append((int) c - 'A' + 10);
                        else if (Character.isDigit(c))
                            alphaNum.append(c);
                        else {
                            validIsin = false;
                            break;
                        }
                    }
                    if (!validIsin) continue;

                    int luhnSum = 0;
                    boolean luhnToggle = true;
                    // Going leftwards from the rightmost expanded digit, every other digit,
                    // starting with that first one, is doubled and reduced by 9 when above 9, so 7
                    // becomes 14 and then 5.
                    for (int ch = alphaNum.length() - 1; ch >= 0; ch--) {
                        int digit = alphaNum.charAt(ch) - '0';
                        if (luhnToggle) {
                            digit *= 2;
                            if (digit > 9) digit -= 9;
                        }
                        luhnSum += digit;
                        luhnToggle = !luhnToggle;
                    }
                    // The check digit brings the sum up to a multiple of ten: a sum of 43 expects
                    // 7, and a sum of 40 expects 0 through the outer modulo.
                    int expectedCheckDigit = (10 - (luhnSum % 10)) % 10;
                    if (expectedCheckDigit != (raw.charAt(11) - '0')) continue;

                    if (!matchesIsin.contains(part)) {
                        matchesIsin.add(part);
                    }
                }
            }
        }
        // A candidate is returned only when exactly one distinct one was found; none or several
        // fall through to the next format.
        String isinCode = (matchesIsin.size() == 1) ? (String) matchesIsin.get(0) : null;
        if (isinCode != null) return isinCode;

        // Second format: nine characters from WknPattern matches, with the ninth a digit that
        // checks the first eight.
        ArrayList matchesWkn = new ArrayList();
        if (doc != null) {
            for (CueLine line : (List<CueLine>) doc.lines) {
                String upper = line.text.toUpperCase(Locale.ROOT);
                java.util.regex.Matcher matcher = WknPattern.pattern.matcher(upper);
                while (matcher.find()) {
                    String part = matcher.group(1);
                    if (part == null) continue;
                    String raw = part.trim().toUpperCase(Locale.ROOT);
                    if (raw.length() != 9) continue;

                    boolean valid = true;

                    int crcSum = 0;
                    // Digits keep their value, letters count from 10, and the three symbols map to
                    // 36, 37 and 38. Every second character (positions 2, 4, 6 and 8, counted from
                    // 1) is doubled, and the tens and units digits of each value are added.
                    // Example: B in position 2 is 11, doubled to 22, adding 4.
                    for (int idx = 0; idx < 8; ++idx) {
                        char c = raw.charAt(idx);
                        int value;
                        if (Character.isDigit(c))
                            value = c - '0';
                        else if (c >= 'A' && c <= 'Z')
                            value = c - 'A' + 10;
                        else if (c == '@')
                            value = 37;
                        else if (c == '#')
                            value = 38;
                        else if (c == '*')
                            value = 36;
                        else
                            value = -1;

                        if (value < 0) {
                            valid = false;
                            break;
                        }

                        int check = idx + 1;
                        if (check % 2 == 0) value *= 2;

                        int quotient = value / 10;
                        int remainder = value % 10;
                        crcSum += (quotient + remainder);
                    }
                    if (!valid) continue;

                    char checksum = raw.charAt(8);
                    if (!Character.isDigit(checksum)) continue;

                    // Same completion to a multiple of ten as the first format.
                    int computedCheck = (10 - (crcSum % 10)) % 10;
                    if (computedCheck != (checksum - '0')) continue;

                    if (!matchesWkn.contains(part)) {
                        matchesWkn.add(part);
                    }
                }
            }
        }
        String wknCode = (matchesWkn.size() == 1) ? (String) matchesWkn.get(0) : null;
        if (wknCode != null) return wknCode;

        // Third format: seven characters from ShortIdPattern matches. Vowels are rejected and
        // other letters count from 10, and each of the first six values is multiplied by its
        // ShortIdPattern.weights entry before the same completion to a multiple of ten.
        ArrayList matchesShort = new ArrayList();
        if (doc != null) {
            for (CueLine line : (List<CueLine>) doc.lines) {
                String upper = line.text.toUpperCase(java.util.Locale.ROOT);
                java.util.regex.Matcher matcher = ShortIdPattern.pattern.matcher(upper);
                while (matcher.find()) {
                    String part = matcher.group(1);
                    if (part == null) continue;
                    String raw = part.trim().toUpperCase(java.util.Locale.ROOT);
                    if (raw.length() != 7) continue;

                    boolean validChars = true;
                    int weightedSum = 0;
                    for (int ch = 0; ch < 6; ch++) {
                        char c = raw.charAt(ch);
                        int val;
                        if (Character.isDigit(c)) {
                            val = c - '0';
                        } else if (c == 'A' || c == 'E' || c == 'I' || c == 'O' || c == 'U') {
                            val = -1;
                        } else if (c >= 'A' && c <= 'Z') {
                            val = c - 'A' + 10;
                        } else {
                            val = -1;
                        }

                        if (val < 0) {
                            validChars = false;
                            break;
                        }
                        weightedSum += val * ShortIdPattern.weights[ch];
                    }
                    if (!validChars) continue;

                    char checksum = raw.charAt(6);
                    if (!Character.isDigit(checksum)) continue;

                    int computedCheck = (10 - (weightedSum % 10)) % 10;
                    if (computedCheck != (checksum - '0')) continue;

                    if (!matchesShort.contains(part)) {
                        matchesShort.add(part);
                    }
                }
            }
        }
        // Null when no format yields exactly one candidate.
        String shortCode = (matchesShort.size() == 1) ? (String) matchesShort.get(0) : null;
        return shortCode;
    }


    /**
     * Accepts a non-empty candidate that contains no digit and for which findCurrency finds
     * nothing, provided all of its FileReader2.tokenize tokens are absent from ignoredKeys; here
     * ignoredKeys is compared with plain tokens, not ruleKey strings.
     */
    public static boolean isCandidateName(String candidate, List ignoredKeys) {
        if (candidate.isEmpty() || containsDigit(candidate) || !AmountRule.findCurrency(candidate).isEmpty()) {
            return false;
        }
        String[] tokens = FileReader2.tokenize(candidate);
        if (tokens.length == 0) return false;

        for (String token : tokens) {
            if (ignoredKeys.contains(token)) return false;
        }
        return true;
    }

    /**
     * A line qualifies with two cells parseAmount accepts, or failing that with two cells
     * parseLong reads as positive.
     */
    public static boolean hasEnoughAmounts(CueLine line) {
        if (countAmountWords(line) >= 2) return true;
        int positiveAmounts = 0;
        Iterator iterator = line.cues.iterator();
        while (iterator.hasNext()) {
            if (NumberParser.parseLong(((DataCell) iterator.next()).text) > 0L) ++positiveAmounts;
        }

        return positiveAmounts >= 2;
    }

    /**
     * Joins words from index from up to but excluding toExclusive with single spaces; an empty
     * range gives empty text.
     */
    public static String joinWords(String[] words, int from, int toExclusive) {
        StringBuilder builder = new StringBuilder();
        for (int index = from; index < toExclusive; ++index) {
            if (builder.length() > 0) builder.append(' ');
            builder.append(words[index]);
        }
        return builder.toString();
    }

    /**
     * Sucht treffsichere Merkregeln für einen bekannten Betrag.
     */
    public static ArrayList findRulesForAmount(CueDocument doc, Double amount, double tolerance, boolean debit) {
        // Collects every confirmed rule for the amount instead of the first one, with no ignored
        // labels. That covers all same-line and earlier-line variants, column labels on
        // multi-amount lines when doc.done is set, then the following-line and subset rules.
        // amount must be non-null.
        ArrayList rules = new ArrayList();
        if (doc == null) return rules;

        double expected = Math.abs(amount.doubleValue());
        List none = Collections.emptyList();
        addAmountRules(doc, expected, tolerance, debit, none, rules, true);

        if (doc.done) {
            for (int lineIndex = 0; lineIndex < ((List) doc.lines).size(); ++lineIndex) {
                CueLine line = (CueLine) ((List) doc.lines).get(lineIndex);
                if (!hasEnoughAmounts(line)) continue;
                Iterator iterator = line.cues.iterator();
                while (iterator.hasNext()) {
                    DataCell cell = (DataCell) iterator.next();
                    Double value = NumberParser.parseAmount(cell.text);
                    if (value == null || Math.abs(Math.abs(value.doubleValue()) - expected) > tolerance) continue;
                    String memo = debit ? AmountRule.findCurrency(line.text) : "";
                    AmountRule rule = findRuleNear(doc, lineIndex, cell, none, memo, new RangeFilter(expected, tolerance, 1), (IndexedAmount) null);
                    // findRuleNear can return null, which addIfAbsent ignores.
                    addIfAbsent(rules, rule);
                }
            }
        }
        addIfAbsent(rules, findFollowingRule(doc, expected, tolerance, debit, none));
        addIfAbsent(rules, findCombinationRule(doc, expected, tolerance, debit, none));
        return rules;
    }

    /**
     * True when a RatedEntry with the same label ignoring case has a rule whose side equals
     * position.
     */
    public static boolean containsRule(int position, String label, ArrayList rules) {
        Iterator iterator = rules.iterator();
        while (iterator.hasNext()) {
            RatedEntry entry = (RatedEntry) iterator.next();

            if (entry.label.equalsIgnoreCase(label) && (entry.rule.side == position))
                return true;
        }
        return false;
    }

    /**
     * Keeps the words before the first word that contains a digit, drops trailing currency codes
     * and joins the rest with single spaces. Example: Kurswert netto 1.234,56 gives Kurswert
     * netto, and null gives empty text.
     */
    public static String cleanLabel(String label) {
        if (label == null) return "";
        StringBuilder builder = new StringBuilder();
        ArrayList words = new ArrayList();
        for (String word : label.split("\\s+")) {
            if (word.isEmpty()) continue;
            if (containsDigit(word)) {
                break;
            }
            words.add(word);
        }
        while (!words.isEmpty() && CurrencyCodes.isCurrencyCode((String) Lists.elementFromEnd(words, 1))) {
            words.remove(words.size() - 1);
        }
        Iterator iterator = words.iterator();
        while (iterator.hasNext()) {
            String word = (String) iterator.next();
            if (builder.length() > 0) builder.append(' ');
            builder.append(word);
        }
        return builder.toString();
    }

    /**
     * Ordnet Positionen ihren Merkregeln zu; Positionen ohne passende Regel landen in {@code unmatched}.
     */
    public static PartitionResult splitRules(CueDocument doc, ArrayList lines) {
        // With fewer than two items, all of them are returned as unmatched without searching.
        PartitionResult result = new PartitionResult();
        result.matched = new ArrayList();
        result.unmatched = new ArrayList();
        ArrayList unmatched = (ArrayList) result.unmatched;
        if (lines == null || lines.size() < 2) {
            if (lines != null) unmatched.addAll(lines);
            return result;
        }

        // Keys of labels claimed by earlier items; findRule receives this list, so later searches
        // skip those labels and the item order decides who gets a shared one.
        ArrayList usedKeys = new ArrayList();
        Iterator lineIterator = lines.iterator();

        while (lineIterator.hasNext()) {
            LineItem lineItem = (LineItem) lineIterator.next();
            AmountRule rule = lineItem.rule;
            long amountCents = lineItem.amount;

            // An item keeps its own rule if it still reproduces its absolute cents divided by 100
            // within half a cent; otherwise findRule searches with debit set and the claimed keys.
            // Example: -1250 cents is checked as 12.5.
            if ((rule == null) || !matchesAmount(rule, doc, Math.abs(amountCents) / 100.0, 0.005)) {
                AmountRule inferredRule = findRule(doc, amountCents / 100.0, 0.005, true, usedKeys);
                rule = inferredRule;
            }

            if (rule == null) {
                unmatched.add(lineItem);
            } else {
                Iterator keywordIterator = rule.keywords.iterator();

                while (keywordIterator.hasNext()) {
                    String keyword = (String) keywordIterator.next();
                    // Every keyword of the chosen rule is claimed under the rule's side, including
                    // a rule the item brought with it.
                    usedKeys.add(ruleKey(keyword, rule.side));
                }
                String label = rule.matchedKeywords(doc);

                // Falls back to the first keyword when matchedKeywords gives null or blank text.
                if (label == null || label.trim().isEmpty()) {
                    label = (String) rule.keywords.get(0);
                }
                ((ArrayList) result.matched).add(new ColumnValue(label, rule, lineItem.memo, lineItem.flag));
                // total sums the absolute cents of matched items only.
                result.total += Math.abs(amountCents);
            }
        }
        return result;
    }

    /**
     * False when computeValue finds no value; otherwise the difference from expected, with the
     * value's sign kept, must be within tolerance.
     */
    public static boolean matchesAmount(AmountRule rule, CueDocument doc, double expected, double tolerance) {
        Double value = rule.computeValue(doc);
        return (value != null) && (Math.abs(value.doubleValue() - expected) <= tolerance);
    }

    /**
     * Null rules are ignored, and duplicates are judged by AmountRule.equals through contains.
     */
    public static void addIfAbsent(ArrayList rules, AmountRule rule) {
        if ((rule != null) && !rules.contains(rule)) {
            rules.add(rule);
        }
    }

    /**
     * Liest einen Vorlagen-Stapel samt Zieldepot aus JSON.
     */
    public static ActionModeCallbackAdapter parseDepot(String text) throws RuleFormatException {
        // Throws RuleFormatException with codes in check order: 1 for unparseable JSON, 2 for a
        // wrong app marker, 3 for a version above 1 and 4 when no template survives. A template
        // survives when it parses, has at least one column rule and amountFor(ColumnType.NET) is
        // non-null.
        JSONObject root;

        try {
            root = new JSONObject(text);
        } catch (JSONException e) {
            throw new RuleFormatException(1);
        }

        if (!"ausgaben-statement-rules".equals(root.optString("app", "")))
            throw new RuleFormatException(2);

        if (root.optInt("version", 0) > 1)
            throw new RuleFormatException(3);

        ArrayList loadedTemplates = new ArrayList();
        JSONArray templates = root.optJSONArray("templates");
        for (int index = 0; templates != null && (index < templates.length()); ++index) {
            TransactionTemplate template = parseTemplate(templates.optJSONObject(index));

            if (template != null && !template.columns.isEmpty() && (template.amountFor(ColumnType.NET) != null))
                loadedTemplates.add(template);
        }
        if (loadedTemplates.isEmpty())
            throw new RuleFormatException(4);

        // The depot name defaults to empty text, matching exportTemplates writing a null depot as
        // empty.
        return new ActionModeCallbackAdapter(root.optString("depot", ""), loadedTemplates);
    }

    /**
     * Reads split entries written by splitsToJson; an entry needs a rule with keywords under r and
     * a non-blank label under l, otherwise it is skipped. The memo k defaults to empty, and the
     * flag ks stays null when absent. A null array gives an empty list.
     */
    public static ArrayList parseSplits(JSONArray splitsArray) {
        ArrayList splits = new ArrayList();

        if (splitsArray == null) return splits;

        for (int index = 0; index < splitsArray.length(); ++index) {
            JSONObject json = splitsArray.optJSONObject(index);
            if (json != null) {
                AmountRule rule = parseRule(json.optJSONObject("r"));
                String label = json.optString("l", "");

                if ((rule != null) && !label.trim().isEmpty()) {
                    String memo = json.optString("k", "");

                    Boolean flag = optBooleanOrNull(json, "ks");
                    splits.add(new ColumnValue(label, rule, memo, flag));
                }
            }
        }
        return splits;
    }

    /**
     * Writes each entry's label and rule; the memo and its flag are written only for a non-empty
     * memo, so a flag on an entry with an empty memo does not survive a round trip.
     */
    public static JSONArray splitsToJson(List splits) throws JSONException {
        JSONArray array = new JSONArray();
        Iterator iterator = splits.iterator();

        while (iterator.hasNext()) {
            ColumnValue entry = (ColumnValue) iterator.next();
            JSONObject json = new JSONObject();
            json.put("l", entry.label);
            json.put("r", ruleToJson(entry.rule));
            String memo = entry.memo;
            if (!memo.isEmpty()) {
                json.put("k", memo);
                Boolean flag = entry.flag;

                if (flag != null) json.put("ks", flag.booleanValue());
            }
            array.put(json);
        }
        return array;
    }

    /**
     * Stores the rule for its column and claims each of its keywords under the rule's side in
     * ignoredKeys, so later searches given the same list skip them; a null rule changes neither.
     * Replacing a column's rule leaves the old rule's keys claimed.
     */
    public static void putRule(EnumMap columns, ColumnType type, AmountRule rule, ArrayList ignoredKeys) {
        if (rule == null) return;

        columns.put((Object) type, (Object) rule);
        Iterator iterator = rule.keywords.iterator();
        while (iterator.hasNext()) {
            String keyword = (String) iterator.next();
            ignoredKeys.add(ruleKey(keyword, rule.side));
        }
    }
}
