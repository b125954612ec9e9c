package app.export;

import java.util.ArrayList;
import java.util.List;

/**
 * What an export changed in the KMyMoney file: for an XML file a line diff of old and new text,
 * for a database file the changed rows per table. Stored as a "KMYDIFF 1" text file: key=value
 * header lines, "---", then the change lines (sign, line number, tab, text) and per table a
 * "T" line, an "S" line with the columns and one line per row (letter, tab-separated cells).
 */
public final class DiffRecord {
    /** At most this many diff lines (or rows per table) are kept; the rest is cut off. */
    public static final int MAX_LINES = 2000;
    /** Unchanged lines shown around each change. */
    public static final int CONTEXT = 2;

    public long time;
    public String fileName = "";
    public int addedCount;
    public int removedCount;
    public boolean deviation;
    public boolean truncated;
    public boolean defective;
    public boolean restored;
    public boolean database;
    public final ArrayList<DiffChange> changes = new ArrayList<>();
    public final ArrayList<TableDiff> tables = new ArrayList<>();

    /** Names under which the diff screens read a parsed record. */
    public long timestamp;
    public String reference = "";
    public boolean differs;
    public boolean defect;
    public boolean perTable;
    public final ArrayList<DiffChange> lines = changes;

    /** A record of database tables; the counts are the sums over the tables. */
    public static DiffRecord ofEntries(List tables) {
        DiffRecord r = new DiffRecord();
        r.database = true;
        for (Object o : tables) {
            TableDiff t = (TableDiff) o;
            r.tables.add(t);
            r.addedCount += t.addedCount;
            r.removedCount += t.removedCount;
            r.truncated |= t.truncated;
        }
        r.syncAliases();
        return r;
    }

    /** A line diff of the old and the new text (null counts as empty). */
    public static DiffRecord ofTexts(String oldText, String newText) {
        DiffRecord r = new DiffRecord();
        String[] a = split(oldText);
        String[] b = split(newText);
        int prefix = 0;
        while (prefix < a.length && prefix < b.length && a[prefix].equals(b[prefix])) prefix++;
        int suffix = 0;
        while (suffix < a.length - prefix && suffix < b.length - prefix
                && a[a.length - 1 - suffix].equals(b[b.length - 1 - suffix])) suffix++;
        // ops over the whole texts: ' ' kept (old i, new j), '-' old line i, '+' new line j
        ArrayList<int[]> ops = new ArrayList<>();
        for (int i = 0; i < prefix; i++) ops.add(new int[]{' ', i, i});
        int n = a.length - prefix - suffix, m = b.length - prefix - suffix;
        if ((long) n * m <= 4_000_000L) {
            int[][] lcs = new int[n + 1][m + 1];
            for (int i = n - 1; i >= 0; i--)
                for (int j = m - 1; j >= 0; j--)
                    lcs[i][j] = a[prefix + i].equals(b[prefix + j]) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            int i = 0, j = 0;
            while (i < n || j < m) {
                if (i < n && j < m && a[prefix + i].equals(b[prefix + j])) {
                    ops.add(new int[]{' ', prefix + i++, prefix + j++});
                } else if (i < n && (j == m || lcs[i + 1][j] >= lcs[i][j + 1])) {
                    ops.add(new int[]{'-', prefix + i++, -1});
                } else {
                    ops.add(new int[]{'+', -1, prefix + j++});
                }
            }
        } else {
            for (int i = 0; i < n; i++) ops.add(new int[]{'-', prefix + i, -1});
            for (int j = 0; j < m; j++) ops.add(new int[]{'+', -1, prefix + j});
        }
        for (int k = 0; k < suffix; k++) ops.add(new int[]{' ', a.length - suffix + k, b.length - suffix + k});

        boolean[] show = new boolean[ops.size()];
        for (int k = 0; k < ops.size(); k++) {
            if (ops.get(k)[0] == ' ') continue;
            if (ops.get(k)[0] == '+') r.addedCount++;
            else r.removedCount++;
            for (int c = Math.max(0, k - CONTEXT); c <= Math.min(ops.size() - 1, k + CONTEXT); c++) show[c] = true;
        }
        boolean gap = false;
        for (int k = 0; k < ops.size(); k++) {
            if (!show[k]) {
                gap = true;
                continue;
            }
            if (r.changes.size() >= MAX_LINES) {
                r.truncated = true;
                break;
            }
            int[] op = ops.get(k);
            if (gap && !r.changes.isEmpty()) r.changes.add(new DiffChange('~', 0, ""));
            gap = false;
            r.changes.add(op[0] == '-' ? new DiffChange('-', op[1] + 1, a[op[1]])
                    : new DiffChange((char) op[0], op[2] + 1, b[op[2]]));
        }
        r.syncAliases();
        return r;
    }

    private static String[] split(String text) {
        if (text == null || text.isEmpty()) return new String[0];
        return text.replace("\r\n", "\n").split("\n", -1);
    }

    private void syncAliases() {
        timestamp = time;
        reference = fileName;
        differs = deviation;
        defect = defective;
        perTable = database;
    }

    /** Tab, line breaks and backslash as escapes, so a value stays in its field; null as \0. */
    public static String escape(String value) {
        if (value == null) return "\\0";
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\t': sb.append("\\t"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String unescape(String value) {
        if (value.equals("\\0")) return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char n = value.charAt(++i);
                sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Reads a stored diff; with {@code headerOnly} the change lines and tables are skipped. Text
     * that is not a diff file gives null.
     */
    public static DiffRecord parse(String text, boolean headerOnly) {
        if (text == null || !text.startsWith("KMYDIFF 1")) return null;
        String[] rows = text.split("\n", -1);
        DiffRecord r = new DiffRecord();
        int i = 1;
        for (; i < rows.length && !rows[i].equals("---"); i++) {
            int eq = rows[i].indexOf('=');
            if (eq < 0) continue;
            String key = rows[i].substring(0, eq);
            String value = rows[i].substring(eq + 1);
            try {
                switch (key) {
                    case "zeit": r.time = Long.parseLong(value); break;
                    case "datei": r.fileName = value; break;
                    case "hinzu": r.addedCount = Integer.parseInt(value); break;
                    case "entfernt": r.removedCount = Integer.parseInt(value); break;
                    case "abweichung": r.deviation = value.equals("1"); break;
                    case "gekuerzt": r.truncated = value.equals("1"); break;
                    case "defekt": r.defective = value.equals("1"); break;
                    case "wiederhergestellt": r.restored = value.equals("1"); break;
                    case "datenbank": r.database = value.equals("1"); break;
                    default: break;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        r.syncAliases();
        if (headerOnly) return r;
        String tableName = null;
        String[] columns = new String[0];
        ArrayList<SortKey> tableRows = null;
        int[] counts = null;
        boolean tableTruncated = false;
        for (i = i + 1; i < rows.length; i++) {
            String row = rows[i];
            if (row.isEmpty()) continue;
            if (row.startsWith("T\t")) {
                if (tableName != null) r.tables.add(new TableDiff(tableName, columns, tableRows, counts[0], counts[1], tableTruncated));
                String[] f = row.split("\t", -1);
                tableName = unescape(f.length > 1 ? f[1] : "");
                counts = new int[]{f.length > 2 ? parseInt(f[2]) : 0, f.length > 3 ? parseInt(f[3]) : 0};
                tableTruncated = f.length > 4 && f[4].equals("1");
                columns = new String[0];
                tableRows = new ArrayList<>();
            } else if (tableName != null && row.charAt(0) == 'S' && (row.length() == 1 || row.charAt(1) == '\t')) {
                String[] f = row.split("\t", -1);
                columns = new String[f.length - 1];
                for (int c = 1; c < f.length; c++) columns[c - 1] = unescape(f[c]);
            } else if (tableName != null) {
                String[] f = row.split("\t", -1);
                String[] parts = new String[f.length - 1];
                for (int c = 1; c < f.length; c++) parts[c - 1] = unescape(f[c]);
                tableRows.add(new SortKey(row.charAt(0), parts));
            } else {
                int tab = row.indexOf('\t');
                if (tab < 0) continue;
                r.changes.add(new DiffChange(row.charAt(0), parseInt(row.substring(1, tab)), row.substring(tab + 1)));
            }
        }
        if (tableName != null) r.tables.add(new TableDiff(tableName, columns, tableRows, counts[0], counts[1], tableTruncated));
        return r;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
