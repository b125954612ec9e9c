package app.parse;

import android.content.Context;

import app.db.tasks.ParseState;
import app.text.NumberParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads bookings from a CSV file as the app's export writes it ("Kontotyp:" line with the account,
 * a header row, then Datum, Empfänger, Konto, Typ, Betrag, Notiz, Kategorie); English headers and
 * "," as delimiter are read as well. name holds the account of the file, currency the currency
 * found next to the amounts (null when none).
 */
public final class ConfigBuilder {
    public final Context context;
    public Object name;
    public Object currency;

    public ConfigBuilder(Context context) {
        this.context = context;
    }

    /** Every caller has read the file already and hands over its text. */
    public ArrayList parseFile(String text) throws IOException {
        return parseText(text);
    }

    public ArrayList parse(String text) throws IOException {
        return parseText(text);
    }

    public ArrayList parseText(String text) throws IOException {
        if (text.startsWith("\ufeff")) text = text.substring(1);
        String[] lines = text.split("\r?\n");
        ArrayList<ParseState> result = new ArrayList<>();
        int[] col = null;
        char delimiter = ';';
        int unreadable = 0;
        for (String line : lines) {
            if (line.trim().isEmpty()) continue;
            if (col == null) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("kontotyp:") || lower.startsWith("account type:")) {
                    name = line.substring(line.indexOf(':') + 1).trim();
                    continue;
                }
                delimiter = line.indexOf(';') >= 0 ? ';' : line.indexOf('\t') >= 0 ? '\t' : ',';
                col = columns(split(line, delimiter));
                if (col[0] < 0 || col[4] < 0) throw new IOException("Keine Kopfzeile mit Datum und Betrag gefunden");
                continue;
            }
            ArrayList<String> f = split(line, delimiter);
            long date = NumberParser.parseDate(cell(f, col[0]));
            Double amount = NumberParser.parseNumber(cell(f, col[4]));
            if (date <= 0 || amount == null) {
                unreadable++;
                continue;
            }
            ParseState b = new ParseState();
            b.position = date;
            b.name = cell(f, col[1]);
            b.label = col[2] >= 0 ? cell(f, col[2]) : name == null ? "" : (String) name;
            String type = cell(f, col[3]).toLowerCase(Locale.ROOT);
            b.isCompressed = type.isEmpty() ? amount > 0 : type.startsWith("einnahme") || type.startsWith("income");
            b.length = Math.abs(Math.round(amount * 100.0));
            b.summary = cell(f, col[5]);
            b.title = cell(f, col[6]);
            if (currency == null) currency = currencyOf(cell(f, col[4]));
            result.add(b);
        }
        if (result.isEmpty() && unreadable > 0) {
            throw new IOException(unreadable + " Zeilen ohne lesbares Datum oder Betrag");
        }
        return result;
    }

    private static String currencyOf(String amount) {
        for (String w : amount.split("[\\s\\d.,+\\-]+")) {
            if (w.equals("\u20ac")) return "EUR";
            if (app.text.CurrencyCodes.isCurrencyCode(w)) return w;
        }
        return null;
    }

    /** Column index per field (date, payee, account, type, amount, note, category), -1 if absent. */
    private static int[] columns(ArrayList<String> header) {
        String[][] names = {{"datum", "date"}, {"empfänger", "empfaenger", "payee"}, {"konto", "account"},
                {"typ", "type"}, {"betrag", "amount"}, {"notiz", "note", "memo"}, {"kategorie", "category"}};
        int[] col = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            col[i] = -1;
            for (int c = 0; c < header.size() && col[i] < 0; c++) {
                String h = header.get(c).trim().toLowerCase(Locale.ROOT);
                for (String n : names[i]) if (h.equals(n)) col[i] = c;
            }
        }
        return col;
    }

    private static String cell(ArrayList<String> fields, int index) {
        return index < 0 || index >= fields.size() ? "" : fields.get(index).trim();
    }

    /** Splits a CSV line; quoted fields may hold the delimiter and doubled quotes. */
    static ArrayList<String> split(String line, char delimiter) {
        ArrayList<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    cur.append('"');
                    i++;
                } else if (c == '"') quoted = false;
                else cur.append(c);
            } else if (c == '"') quoted = true;
            else if (c == delimiter) {
                out.add(cur.toString());
                cur.setLength(0);
            } else cur.append(c);
        }
        out.add(cur.toString());
        return out;
    }
}
