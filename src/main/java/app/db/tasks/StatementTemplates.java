/*
 * Stores statement-recognition templates and ISIN assignments as JSON strings in
 * SharedPreferences, and picks the template that best fits a parsed document. It also carries
 * static text helpers, a Type 1 charstring tokenizer and an emoji span callback. The two Object
 * fields mean different things depending on the constructor. Each instance method casts them to
 * the type it needs, so it only works on an instance built the matching way. Templates move from
 * loadTemplates through templatesFor or replaceTemplates to saveTemplates, while matchTemplate
 * narrows a list by booking type before bestCandidate scores it.
 */
package app.db.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

import app.export.AppUtils;
import app.util.CueDocument;
import H4.ByteSource;
import I3.ColorUtil;
import I3.TemplateEntry;
import app.rules.AmountRule;
import app.rules.ColumnType;
import app.rules.RuleUtil;
import app.rules.TransactionTemplate;
import O2.CharOp;
import support.Lists;
import app.ledger.Observer;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StatementTemplates implements androidx.emoji2.text.n_2 {

    private static final String TAG = "StatementTemplates";
    /**
     * Holds a SharedPreferences, an AppDatabase_Impl, a String[] or a font-name String, depending
     * on the constructor; p also assigns it when it is still null.
     */
    public Object prefs;
    /**
     * In the Context constructor this is the String prefix placed before every preference key;
     * elsewhere it is an InsertBinder, an Observer or the glyph name used in warnings.
     */
    public final Object regionPrefix;

    public StatementTemplates(Object prefs, Object regionPrefix) {
        this.prefs = prefs;
        this.regionPrefix = regionPrefix;
    }

    public StatementTemplates(AppDatabase_Impl database) {
        this.prefs = database;
        regionPrefix = new InsertBinder(7);
    }

    public StatementTemplates(Context context) {
        Context app = context.getApplicationContext();
        prefs = app.getSharedPreferences("ausgaben_statements", Context.MODE_PRIVATE);
        // Keys become "p_" + currentKey + "_" + name, so templates and ISINs saved under one
        // currentKey value are invisible under another.
        regionPrefix = "p_" + new ColorUtil(app, 1).currentKey() + "_";
    }

    public StatementTemplates(Observer observer, String[] tables) {
        this.regionPrefix = observer;
        this.prefs = tables;
    }

    public String isinsKey() {
        return AppUtils.appendBoth(new StringBuilder(), (String) regionPrefix, "isins");
    }

    /**
     * The default "[]" makes a missing key yield an empty list. An element that is not a JSON
     * object gets the empty description.
     */
    public ArrayList loadTemplates() {
        ArrayList<TemplateEntry> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(((SharedPreferences) prefs).getString((String) regionPrefix + "templates", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.optJSONObject(i);
                TransactionTemplate template = RuleUtil.parseTemplate(entry);
                // leere Regelsätze werden übersprungen
                if (template != null && !template.columns.isEmpty()) {
                    result.add(new TemplateEntry(
                        entry != null ? entry.optString("d", "") : "", template));
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop but keeps what was already added, so a partly broken
            // array yields a partial list.
            Log.w(TAG, "gespeicherte Erkennungsregeln sind unlesbar "
                + "\u2013 es wird ohne Vorlagen weitergearbeitet", e);
        }
        return result;
    }

    /**
     * Replaces the whole stored array, in list order. A template whose JSON conversion returns
     * null is dropped, and a failed put of "d" still saves it without a description. apply()
     * writes asynchronously.
     */
    public void saveTemplates(ArrayList<TemplateEntry> entries) {
        JSONArray array = new JSONArray();
        for (TemplateEntry entry : entries) {
            JSONObject json = RuleUtil.templateToJson(entry.template);
            if (json != null) {
                try {
                    json.put("d", entry.description);
                } catch (Exception ignored) {}
                array.put(json);
            }
        }
        ((SharedPreferences) prefs).edit()
            .putString(AppUtils.appendBoth(new StringBuilder(), (String) regionPrefix, "templates"), array.toString()).apply();
    }

    /**
     * Reloads all templates on every call and keeps stored order. A null description matches
     * entries stored with the empty description.
     */
    public ArrayList templatesFor(String description) {
        ArrayList<TransactionTemplate> result = new ArrayList<>();
        for (TemplateEntry entry : (ArrayList<TemplateEntry>) loadTemplates()) {
            String d = description != null ? description : "";
            if (entry.description.equals(d)) result.add(entry.template);
        }
        return result;
    }

    /** Regelsätze einer Beschreibung vollständig ersetzen: Alte Regeln
     *  dieser Beschreibung verschwinden, leere Sätze werden übergangen. */
    public void replaceTemplates(String description,
                                 ArrayList<TransactionTemplate> templates) {
        // Other descriptions keep their order and the new templates are appended after them, so an
        // empty list deletes that description's rules; null elements are skipped.
        ArrayList<TemplateEntry> all = new ArrayList<>();
        String d = description != null ? description : "";
        for (TemplateEntry entry : (ArrayList<TemplateEntry>) loadTemplates()) {
            if (!entry.description.equals(d)) all.add(entry);
        }
        for (TransactionTemplate t : templates) {
            if (t != null && !t.columns.isEmpty()) all.add(new TemplateEntry(d, t));
        }
        saveTemplates(all);
    }

    public static TransactionTemplate matchTemplate(CueDocument searchView, ArrayList<TransactionTemplate> templates) {
        // Gibt es eindeutig einen Buchungstyp, werden passende Vorlagen bevorzugt.
        String type = null;
        if (searchView != null) {
            String text = searchView.toText().toLowerCase(Locale.ROOT);
            int d = RuleUtil.countKeywordHits(text, RuleUtil.dividendWords);
            int s = RuleUtil.countKeywordHits(text, RuleUtil.sellWords);
            int b = RuleUtil.countKeywordHits(text, RuleUtil.buyWords);
            int types = 0;
            if (d > 0) types++;
            if (s > 0) types++;
            if (b > 0) types++;
            // A type is set only when exactly one keyword group hits. Dividend words alone give
            // "dividend", but sell and buy words together give none. A null document gets no type,
            // and bestCandidate then returns null.
            if (types == 1) {
                type = d > 0 ? "dividend" : s > 0 ? "sell" : "buy";
            }
        }
        if (type != null) {
            ArrayList<TransactionTemplate> filtered = new ArrayList<>();
            for (TransactionTemplate t : templates) {
                if (type.equals(t.name)) filtered.add(t);
            }
            // The filtered list is scored without a type, so ties go to the last template. If none
            // scores, the full list is tried with the guessed type.
            TransactionTemplate match = bestCandidate(filtered, searchView, null);
            if (match != null) return match;
        }
        return bestCandidate(templates, searchView, RuleUtil.guessTransactionType(searchView));
    }

    /** Beste Vorlage eines Regelsatz-Stapels: es zählen nur Vorlagen, deren
     *  Netto-Regel trifft; dann entscheidet die Trefferzahl, bei Gleichstand
     *  der zum Buchungstyp passende Satz. */
    public static TransactionTemplate bestCandidate(ArrayList<TransactionTemplate> templates,
                                                    CueDocument searchView,
                                                    String type) {
        TransactionTemplate best = null;
        int bestScore = 0;
        boolean bestTypeMatches = false;
        for (TransactionTemplate t : templates) {
            int score = 0;
            // Counts each column rule, NET included, that matches at least once, but only if a NET
            // rule exists and hits. For example, NET plus one other of three columns scores 2.
            if (searchView != null && !t.columns.isEmpty()) {
                AmountRule net = (AmountRule) t.columns.get(ColumnType.NET);
                if (net != null && net.countMatches(searchView) != 0) {
                    for (AmountRule r : (java.util.Collection<AmountRule>) t.columns.values()) {
                        if (r.countMatches(searchView) > 0) score++;
                    }
                }
            }
            if (score <= 0) continue;
            boolean typeMatches = type != null && type.equals(t.name);
            // On equal scores a later template wins if it matches the type or the current best
            // does not. With scores A 3 untyped, B 3 typed, C 3 untyped, the result is B. Without
            // a type the last tie wins.
            if (best == null
                || score > bestScore
                || (score == bestScore && (typeMatches || !bestTypeMatches))) {
                best = t;
                bestScore = score;
                bestTypeMatches = typeMatches;
            }
        }
        return best;
    }

    /**
     * Returns account, security and auftragsart. Returns null for a blank ISIN, an unknown ISIN,
     * an unreadable map or a malformed value.
     */
    public String[] findIsinEntry(String isin) {
        if (isin == null || isin.trim().isEmpty()) return null;
        try {
            JSONObject map = new JSONObject(((SharedPreferences) prefs).getString(isinsKey(), "{}"));
            String raw = map.optString(isin.trim().toUpperCase(Locale.ROOT), "");
            // Limit -1 keeps trailing empty fields, so an empty auftragsart still gives three
            // parts. A missing key yields "", which splits into one part.
            String[] parts = raw.split("\u001F", -1);
            // nur vollständige Einträge aus drei Teilen gelten
            return parts.length == 3 ? parts : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins the three values with the unit-separator character under the trimmed, upper-cased
     * ISIN, the same key findIsinEntry uses. A null auftragsart is stored as empty.
     */
    public void rememberIsin(String isin, String account,
                             String security,
                             String auftragsart) {
        SharedPreferences preferences = (SharedPreferences) this.prefs;
        if (isin == null || isin.trim().isEmpty()
            || account == null || security == null) return;
        try {
            // Read, change and write back the whole map. If the stored JSON cannot be parsed, the
            // entry is not saved.
            JSONObject map = new JSONObject(preferences.getString(isinsKey(), "{}"));
            map.put(isin.trim().toUpperCase(Locale.ROOT),
                account + "\u001F" + security + "\u001F"
                    + (auftragsart != null ? auftragsart : ""));
            preferences.edit().putString(isinsKey(), map.toString()).apply();
        } catch (Exception e) {
            Log.w(TAG, "ISIN-Zuordnung konnte nicht gemerkt werden "
                + "\u2013 der Bestand ist unlesbar", e);
        }
    }

    /** Nimmt den obersten Wert vom Stapel; ein DIV-Befehl wird dabei ausgerechnet. */
    public static Integer removeInteger(ArrayList sequence) throws IOException {
        Object top = sequence.remove(sequence.size() - 1);
        if (top instanceof Integer) {
            return (Integer) top;
        }
        CharOp command = (CharOp) top;
        int[] values = command.key.values;
        // Any command except DIV is rejected with IOException after it has already been removed
        // from the list.
        if (values[0] != 12 || values[1] != 12) {
            throw new IOException("Unexpected char string command: " + command.key);
        }
        // The divisor is on top: with 7, 2, DIV at the end, 2 is popped, then 7, giving 3.
        // Division truncates toward zero, and a zero divisor throws ArithmeticException.
        int divisor = (Integer) sequence.remove(sequence.size() - 1);
        return ((Integer) sequence.remove(sequence.size() - 1)).intValue() / divisor;
    }

    /** Schiebt markierte Blöcke nach hinten, solange die folgende unmarkierte
     *  Zeile der ersten Zeile des Blocks gleicht. */
    public static void slideChangeBlocks(String[] lines, boolean[] changed) {
        // Scans upward from the last line; both arrays must have equal length. Example: lines x,
        // a, b, a with flags F, T, T, F become F, F, T, T, because the unchanged a after block a,
        // b equals its first line.
        int i = lines.length - 1;
        while (i >= 0) {
            if (!changed[i]) {
                i--;
                continue;
            }
            int end = i + 1;
            for (; i > 0 && changed[i - 1]; i--) {}
            int next = i - 1;
            // Each step unmarks the block's first line and marks the equal line after it, keeping
            // its length. It stops at a changed line, at the end or at a differing line. next was
            // taken earlier, so the scan resumes above the block's original start.
            for (; end < lines.length && !changed[end] && lines[end].equals(lines[i]); end++, i++) {
                changed[i] = false;
                changed[end] = true;
            }
            i = next;
        }
    }

    /**
     * Splits on newline only, so carriage returns stay. "a\nb\n" gives a, b with no empty last
     * line, "a\n\nb" keeps the blank line, and "" gives an empty array.
     */
    public static String[] splitLines(String text) {
        ArrayList<String> lines = new ArrayList<>();
        int indexOf;
        for (int i = 0; i < text.length(); i = indexOf + 1) {
            indexOf = text.indexOf(10, i);
            if (indexOf < 0) {
                lines.add(text.substring(i));
                break;
            }
            lines.add(text.substring(i, indexOf));
        }
        return (String[]) lines.toArray(new String[0]);
    }

    /**
     * Appends Integer operands and CharOp commands to sequence, expanding subroutine calls by
     * recursing into subrs with the same list. prefs and regionPrefix must be Strings, since they
     * are cast on every iteration.
     */
    public void parseCharString(byte[] bytes, ArrayList subrs, ArrayList sequence) throws IOException {
        ByteSource input = new ByteSource((Object) bytes);
        while (input.position < ((byte[]) input.data).length) {
            int b0 = input.readUnsignedByte();
            String fontName = (String) this.prefs;
            String glyphName = (String) this.regionPrefix;
            // CALLSUBR
            if (b0 == 10) {
                // The operand is consumed even when it is not an Integer, and that call is then
                // skipped.
                Object operand = sequence.remove(sequence.size() - 1);
                if (!(operand instanceof Integer)) {
                    Log.w("PdfBox-Android",
                            "Parameter " + operand + " for CALLSUBR is ignored, integer expected in glyph '" + glyphName
                            + "' of font " + fontName);
                    continue;
                }
                Integer index = (Integer) operand;
                if (index.intValue() >= 0 && index.intValue() < subrs.size()) {
                    // The subroutine's output lands where the call stood; only a RETURN left as
                    // the very last element is removed.
                    parseCharString((byte[]) subrs.get(index), subrs, sequence);
                    Object last = sequence.get(sequence.size() - 1);
                    // ein abschließendes RETURN der Subroutine entfällt
                    if (last instanceof CharOp && ((CharOp) last).key.values[0] == 11) {
                        sequence.remove(sequence.size() - 1);
                    }
                    continue;
                }
                Log.w("PdfBox-Android",
                        "CALLSUBR is ignored, operand: " + index + ", subrs.size(): " + subrs.size() + " in glyph '"
                        + glyphName + "' of font " + fontName);
                // For an index outside subrs, elements are removed from the end while
                // Lists.fromEnd(sequence, 1) is an Integer.
                while (Lists.fromEnd(sequence, 1) instanceof Integer) {
                    sequence.remove(sequence.size() - 1);
                }
                continue;
            }
            // CALLOTHERSUBR
            if (b0 == 12 && input.peekUnsignedByte(0) == 16) {
                input.readByte();
                Integer othersubrNum = (Integer) sequence.remove(sequence.size() - 1);
                Integer numArgs = (Integer) sequence.remove(sequence.size() - 1);
                ArrayDeque<Integer> results = new ArrayDeque<>();
                int othersubr = othersubrNum;
                // Number 0 moves two values into results, drops one more element, then pushes 0
                // and the command. Number 1 pushes 1 and the command, and 3 moves one value. Other
                // numbers move numArgs values, and removeInteger resolves any DIV among them.
                if (othersubr != 0) {
                    if (othersubr != 1) {
                        if (othersubr != 3) {
                            for (int i = 0; i < numArgs.intValue(); i++) {
                                results.push(removeInteger(sequence));
                            }
                        } else {
                            results.push(removeInteger(sequence));
                        }
                    } else {
                        sequence.add(Integer.valueOf(1));
                        sequence.add(new CharOp(12, 16));
                    }
                } else {
                    results.push(removeInteger(sequence));
                    results.push(removeInteger(sequence));
                    sequence.remove(sequence.size() - 1);
                    sequence.add(Integer.valueOf(0));
                    sequence.add(new CharOp(12, 16));
                }
                // jedes folgende POP holt einen Wert zurück
                while (input.peekUnsignedByte(0) == 12 && input.peekUnsignedByte(1) == 17) {
                    input.readByte();
                    input.readByte();
                    sequence.add(results.pop());
                }
                if (results.size() > 0) {
                    Log.w("PdfBox-Android", "Value left on the PostScript stack in glyph " + glyphName + " of font " + fontName);
                }
                continue;
            }
            if (b0 >= 0 && b0 <= 31) {
                CharOp command;
                if (b0 == 12) {
                    int b1 = input.readUnsignedByte();
                    command = new CharOp(b0, b1);
                } else {
                    command = new CharOp(b0);
                }
                sequence.add(command);
                continue;
            }
            if (b0 < 32 || b0 > 255) {
                throw new IllegalArgumentException();
            }
            Integer number;
            // For example, byte 32 gives -107, 139 gives 0 and 246 gives 107.
            if (b0 >= 32 && b0 <= 246) {
                b0 -= 139;
                number = b0;
            } else if (b0 >= 247 && b0 <= 250) {
                int b1 = input.readUnsignedByte();
                b0 -= 247;
                number = b0 * 256 + b1 + 108;
            } else if (b0 >= 251 && b0 <= 254) {
                int b1 = input.readUnsignedByte();
                b0 -= 251;
                number = -b0 * 256 - b1 - 108;
            } else {
                if (b0 != 255) {
                    throw new IllegalArgumentException();
                }
                number = input.readInt();
            }
            sequence.add(number);
        }
    }

    @Override
    public Object a() {
        return (androidx.emoji2.text.x_2) prefs;
    }

    @Override
    public boolean p(CharSequence text, int start, int end, androidx.emoji2.text.u_2 emoji) {
        // If emoji.c has the 4 bit set, nothing is added. Otherwise the first call wraps text, or
        // a SpannableString copy of it, and every call adds a span from start to end. The holder
        // is created once, so later calls mark the first text even if a different one is passed.
        if ((emoji.c & 4) > 0) {
            return true;
        }
        if (this.prefs == null) {
            this.prefs = new androidx.emoji2.text.x_2(text instanceof Spannable ? (Spannable) text
                    : new SpannableString(text));
        }
        androidx.emoji2.text.v_2 span = new androidx.emoji2.text.v_2(emoji);
        ((androidx.emoji2.text.x_2) this.prefs).setSpan(span, start, end, 33);
        return true;
    }
}
