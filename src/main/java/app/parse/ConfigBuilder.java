package app.parse;

import android.content.Context;

import I3.AppSettings;
import app.db.tasks.ParseState;
import app.text.NumberParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads bookings from a CSV file as the app's export writes it ("Kontotyp:" line with the account,
 * a header row, then Datum, Empfänger, Konto, Typ, Betrag, Notiz, Kategorie); English headers and
 * "," as delimiter are read as well, and so are the columns, date format and separator of the
 * onboarding form. name holds the account of the file, currency the currency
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
        AppSettings form = new AppSettings(context);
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
                delimiter = line.indexOf(form.csvDelimiter()) >= 0 ? form.csvDelimiter()
                        : line.indexOf(';') >= 0 ? ';' : line.indexOf('\t') >= 0 ? '\t' : ',';
                col = columns(split(line, delimiter), form);
                if (col[0] < 0 || col[4] < 0) throw new IOException("Keine Kopfzeile mit Datum und Betrag gefunden");
                continue;
            }
            ArrayList<String> f = split(line, delimiter);
            long date = parseDate(cell(f, col[0]), form.getDateFormat());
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

    /** The date in the form's format when the cell has its length, else in one of the usual ones. */
    private static long parseDate(String cell, String pattern) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, Locale.GERMANY);
        format.setLenient(false);
        java.text.ParsePosition position = new java.text.ParsePosition(0);
        java.util.Date date = cell.length() == pattern.length() ? format.parse(cell, position) : null;
        return date != null && position.getIndex() == cell.length() ? date.getTime() : NumberParser.parseDate(cell);
    }

    /**
     * Column index per field (date, payee, account, type, amount, note, category), -1 if absent;
     * the columns named in the form (the description column as the note's) come with the usual names.
     */
    private static int[] columns(ArrayList<String> header, AppSettings form) {
        String[][] names = {{form.getDateColumn(), "datum", "date"}, {form.getPayeeColumn(), "empfänger", "empfaenger", "payee"},
                {"konto", "account"}, {"typ", "type"}, {form.getAmountColumn(), "betrag", "amount"},
                {form.getNoteColumn(), form.getDescriptionColumn(), "notiz", "note", "memo"}, {"kategorie", "category"}};
        int[] col = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            col[i] = -1;
            for (int c = 0; c < header.size() && col[i] < 0; c++) {
                String h = header.get(c).trim().toLowerCase(Locale.ROOT);
                for (String n : names[i]) if (!n.isEmpty() && h.equals(n.trim().toLowerCase(Locale.ROOT))) col[i] = c;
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
