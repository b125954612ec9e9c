package app.export;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.tasks.ParseState;
import app.http.CloudClient;
import export.KmyWriter;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Helpers of the KMyMoney export and import: progress ranges, diff rows and kept diff files. */
public final class BackupTools {
    private BackupTools() {
    }

    /** base + span x done/total, in percent; base alone while the total is unknown. */
    public static int percent(int base, int span, long done, long total) {
        if (total <= 0) return base;
        long part = Math.min(done, total) * span / total;
        return (int) Math.max(0, Math.min(100, base + part));
    }

    /** The position between from and to that done of total reaches; from while total is unknown. */
    public static int scaleProgress(int from, int to, long done, long total) {
        if (total <= 0 || done <= 0) return from;
        return from + (int) ((to - from) * Math.min(done, total) / total);
    }

    public static int mapProgress(int from, int to, long done, long total) {
        return scaleProgress(from, to, done, total);
    }

    /** Progress key of the read stage of a depot import. */
    public static String primaryName(String depot) {
        return ImportStages.readStageKey(depot);
    }

    /** Progress key of the store stage of a depot import. */
    public static String secondaryName(String depot) {
        return ImportStages.storeStageKey(depot);
    }

    /**
     * Compares two table rows by the given columns (all columns when none are given), as text,
     * null first; a row that lacks a column sorts before one that has it.
     */
    public static int compareRows(String[] a, String[] b, int[] columns) {
        int count = columns.length == 0 ? Math.max(a.length, b.length) : columns.length;
        for (int i = 0; i < count; i++) {
            int column = columns.length == 0 ? i : columns[i];
            String x = column < a.length ? a[column] : null;
            String y = column < b.length ? b[column] : null;
            boolean hasX = column < a.length, hasY = column < b.length;
            if (hasX != hasY) return hasX ? 1 : -1;
            if (x == null || y == null) {
                if (x != y) return x == null ? -1 : 1;
                continue;
            }
            int c = x.compareTo(y);
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * The stored diffs of one export file beyond the newest {@code keep}: names starting with
     * {@code prefix}, whose time stamps sort as text, oldest last in the kept order.
     */
    public static List namesToDelete(int keep, String prefix, List names) {
        ArrayList<String> mine = new ArrayList<>();
        for (Object o : names) {
            String name = (String) o;
            if (prefix == null || prefix.isEmpty() || name.startsWith(prefix)) mine.add(name);
        }
        Collections.sort(mine, Collections.reverseOrder());
        return keep >= mine.size() ? new ArrayList<>() : new ArrayList<>(mine.subList(Math.max(0, keep), mine.size()));
    }

    private static final String EXPORTED = "kmy_exported_ids";
    private static final Pattern TAG = Pattern.compile("<(/?)([A-Za-z_][\\w.:-]*)[^>]*?(/?)>");

    /** "booking id:KMyMoney transaction id" of each written booking. */
    public static ArrayList exportedIds(List transactions, ArrayList written) {
        ArrayList ids = new ArrayList();
        for (ParseState b : (List<ParseState>) transactions) {
            if (written.contains(b.offset) && b.message != null && !b.message.isEmpty()) ids.add(b.offset + ":" + b.message);
        }
        return ids;
    }

    /** Keeps the ids of an export until the bookings are marked as exported locally. */
    public static void rememberExported(I3.AppSettings settings, ArrayList ids) {
        settings.prefs.edit().putStringSet(settings.prefKey(EXPORTED), new HashSet<String>(ids)).commit();
    }

    public static void resetExportState(I3.AppSettings settings) {
        settings.prefs.edit().remove(settings.prefKey(EXPORTED)).commit();
    }

    /** After the local marks are queued the remembered export is done with. */
    public static void restore(I3.AppSettings settings) {
        resetExportState(settings);
    }

    public static void applySettings(I3.AppSettings settings) {
        restore(settings);
    }

    /**
     * Bookings that an earlier export already wrote (it uploaded, but the app stopped before
     * marking them): found in the file, they are marked exported and left out of this export.
     */
    public static ArrayList findChangedTransactions(I3.AppSettings settings, KmyWriter writer, String xml, List transactions) {
        ArrayList changed = new ArrayList();
        Set<String> ids = settings.prefs.getStringSet(settings.prefKey(EXPORTED), Collections.emptySet());
        for (String pair : ids) {
            int colon = pair.indexOf(':');
            if (colon < 0) continue;
            String txId = pair.substring(colon + 1);
            if (!xml.contains("<TRANSACTION id=\"" + txId + "\"")) continue;
            for (Iterator it = transactions.iterator(); it.hasNext(); ) {
                ParseState b = (ParseState) it.next();
                if (String.valueOf(b.offset).equals(pair.substring(0, colon))) {
                    b.message = txId;
                    b.closed = true;
                    changed.add(b);
                    it.remove();
                }
            }
        }
        if (!ids.isEmpty()) resetExportState(settings);
        return changed;
    }

    /**
     * Checks the new file before it is uploaded: well-formed, the compressed bytes give the same
     * text, the list counts match their elements and no account got lost.
     */
    public static void selfCheck(String originalXml, String xml, byte[] bytes, Object checks) throws DocumentException {
        ArrayDeque<String> open = new ArrayDeque<>();
        Matcher m = TAG.matcher(xml);
        while (m.find()) {
            if (!m.group(3).isEmpty()) continue;
            if (m.group(1).isEmpty()) open.push(m.group(2));
            else if (open.isEmpty() || !open.pop().equals(m.group(2)))
                throw new DocumentException("Selbsttest: </" + m.group(2) + "> passt nicht");
        }
        if (!open.isEmpty()) throw new DocumentException("Selbsttest: <" + open.peek() + "> nicht geschlossen");
        try {
            if (!EncodingDetector.decode(bytes).equals(xml)) throw new DocumentException("Selbsttest: Datei weicht ab");
        } catch (IOException e) {
            throw new DocumentException("Selbsttest: Datei unlesbar", e);
        }
        for (String[] list : new String[][] {{"TRANSACTIONS", "TRANSACTION"}, {"PAYEES", "PAYEE"}}) {
            String count = countAttr(xml, list[0]);
            if (count != null && Integer.parseInt(count) != countElements(xml, list[0], list[1]))
                throw new DocumentException("Selbsttest: Anzahl in " + list[0] + " stimmt nicht");
        }
        if (countElements(originalXml, "ACCOUNTS", "ACCOUNT") != countElements(xml, "ACCOUNTS", "ACCOUNT"))
            throw new DocumentException("Selbsttest: Konten verändert");
    }

    private static String countAttr(String xml, String list) {
        Matcher m = Pattern.compile("<" + list + "\\s[^>]*count=\"(\\d+)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static int countElements(String xml, String list, String element) {
        int start = xml.indexOf("<" + list), end = xml.indexOf("</" + list + ">");
        if (start < 0 || end < 0) return 0;
        Matcher m = Pattern.compile("<" + element + "[\\s>/]").matcher(xml.substring(start, end));
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    /**
     * The KMyMoney database with the changed XML written back: in one transaction on a copy of the
     * original, the rows of each transaction, payee and schedule that the XML added, changed or
     * removed are replaced (EncodingDetector's tables and columns), and kmmFileInfo's counts follow.
     */
    public static byte[] buildDatabase(Context context, byte[] original, String xml, Object checks) throws DocumentException {
        try {
            java.io.File file = java.io.File.createTempFile("kmy", ".sqlite", context.getCacheDir());
            try {
                java.nio.file.Files.write(file.toPath(), original);
                try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
                    String before = EncodingDetector.databaseXml(db);
                    db.beginTransaction();
                    try {
                        for (String[] map : new String[][] {EncodingDetector.PAYEE, EncodingDetector.TRANSACTION, EncodingDetector.SCHEDULE}) {
                            HashMap<String, String> old = elements(before, map[0]), now = elements(xml, map[0]);
                            HashSet<String> ids = new HashSet<>(old.keySet());
                            ids.addAll(now.keySet());
                            for (String id : ids) {
                                if (!String.valueOf(now.get(id)).equals(old.get(id))) writeRows(db, map, id, now.get(id));
                            }
                        }
                        db.execSQL(FILE_INFO);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
                return java.nio.file.Files.readAllBytes(file.toPath());
            } finally {
                SQLiteDatabase.deleteDatabase(file);
            }
        } catch (IOException | RuntimeException e) {
            throw new DocumentException("KMyMoney-Datenbank: " + e.getMessage(), e);
        }
    }

    private static final String FILE_INFO = "UPDATE kmmFileInfo SET payees = (SELECT count(*) FROM kmmPayees),"
            + " transactions = (SELECT count(*) FROM kmmTransactions), splits = (SELECT count(*) FROM kmmSplits),"
            + " hiPayeeId = max(ifnull(hiPayeeId, 0), ifnull((SELECT max(CAST(substr(id, 2) AS INTEGER)) FROM kmmPayees), 0)),"
            + " hiTransactionId = max(ifnull(hiTransactionId, 0),"
            + " ifnull((SELECT max(CAST(substr(id, 2) AS INTEGER)) FROM kmmTransactions WHERE txType = 'N'), 0))";

    /** The elements of the ledger (TRANSACTION), the payees or the schedules of the XML by id. */
    private static HashMap<String, String> elements(String xml, String element) {
        int start = element.equals("TRANSACTION") ? xml.indexOf("<TRANSACTIONS") : 0;
        int end = element.equals("TRANSACTION") ? xml.indexOf("</TRANSACTIONS>") : xml.length();
        HashMap<String, String> byId = new HashMap<>();
        if (start < 0 || end < start) return byId;
        Matcher m = Pattern.compile("<" + element + "\\s[^>]*?(/>|>.*?</" + element + ">)", Pattern.DOTALL).matcher(xml.substring(start, end));
        while (m.find()) byId.put(KmyWriter.attrs(m.group()).getOrDefault("id", ""), m.group());
        return byId;
    }

    /** Replaces the rows of the element with the given id by those of its new XML (null: removes them). */
    private static void writeRows(SQLiteDatabase db, String[] map, String id, String element) {
        String[] key = {id};
        if (map != EncodingDetector.TRANSACTION) {
            ContentValues values = element == null ? null : values(map, KmyWriter.attrs(element));
            // A schedule is next due on the date of its transaction.
            if (values != null && map == EncodingDetector.SCHEDULE)
                values.put("nextPaymentDue", KmyWriter.attrs(element.substring(element.indexOf("<TRANSACTION "))).get("postdate"));
            if (values == null) db.delete(map[1], "id = ?", key);
            else if (db.update(map[1], values, "id = ?", key) == 0) db.insertOrThrow(map[1], null, values);
            if (map == EncodingDetector.PAYEE) return;
        }
        db.delete("kmmTransactions", "id = ?", key);
        db.delete("kmmSplits", "transactionId = ?", key);
        db.delete("kmmTagSplits", "transactionId = ?", key);
        if (element == null) return;
        // A schedule's transaction is kept under the schedule's id, as type S.
        String txType = map == EncodingDetector.SCHEDULE ? "S" : "N";
        String transaction = element.substring(element.indexOf("<TRANSACTION "));
        ContentValues row = values(EncodingDetector.TRANSACTION, KmyWriter.attrs(transaction));
        row.put("id", id);
        row.put("txType", txType);
        db.insertOrThrow("kmmTransactions", null, row);
        Matcher split = Pattern.compile("<SPLIT\\s[^>]*?(/>|>(.*?)</SPLIT>)", Pattern.DOTALL).matcher(transaction);
        for (int n = 0; split.find(); n++) {
            ContentValues values = values(EncodingDetector.SPLIT, KmyWriter.attrs(split.group()));
            values.put("transactionId", id);
            values.put("txType", txType);
            values.put("splitId", n);
            values.put("postDate", row.getAsString("postDate"));
            db.insertOrThrow("kmmSplits", null, values);
            Matcher tag = Pattern.compile("<TAG\\s[^>]*>").matcher(split.group(2) == null ? "" : split.group(2));
            while (tag.find()) {
                ContentValues tagged = values(EncodingDetector.SPLIT_TAG, KmyWriter.attrs(tag.group()));
                tagged.put("transactionId", id);
                tagged.put("splitId", n);
                db.insertOrThrow("kmmTagSplits", null, tagged);
            }
        }
    }

    /** The mapped columns of an element's attributes; an empty attribute is NULL, as KMyMoney writes it. */
    private static ContentValues values(String[] map, HashMap<String, String> attrs) {
        ContentValues values = new ContentValues();
        for (int i = 2; i < map.length; i++) {
            String attr = map[i].substring(0, map[i].indexOf('=')), column = map[i].substring(attr.length() + 1);
            if (!attrs.containsKey(attr)) continue;
            if (attrs.get(attr).isEmpty()) values.putNull(column);
            else values.put(column, attrs.get(attr));
        }
        return values;
    }

    /** A SQLite journal or write-ahead log next to the file: KMyMoney is writing it. */
    public static boolean hasJournal(CloudClient storage, String folder, String fileName) throws IOException {
        List names = storage.listDirectory(folder);
        return names.contains(fileName + "-journal") || names.contains(fileName + "-wal");
    }

    /** KMyMoney holds the file open (its lock file lies next to it). */
    public static boolean isLocked(CloudClient storage, String folder, String fileName) throws IOException {
        List names = storage.listDirectory(folder);
        return names.contains(fileName + ".lck") || names.contains("." + fileName + ".lck");
    }

    /** The first backup of each month is also kept in the monthly folder. */
    public static void writeMonthlyBackup(String backupFolder, String monthlyFolder, String fileName, String backupName,
            CloudClient storage, byte[] original) throws IOException {
        String month = backupName.substring(0, Math.min(backupName.length(), fileName.length() + ".bak-".length() + 6));
        storage.createFolder(monthlyFolder);
        for (Object name : storage.listDirectory(monthlyFolder)) {
            if (((String) name).startsWith(month)) return;
        }
        storage.upload(monthlyFolder, backupName, original);
    }

    /** Deletes the backups of the file beyond the newest keep, in both folders. */
    public static void pruneBackups(CloudClient storage, String backupFolder, String monthlyFolder, String fileName, int keep)
            throws IOException {
        for (Object name : namesToDelete(keep, fileName + ".bak-", storage.listDirectory(backupFolder))) {
            storage.delete(backupFolder, (String) name);
        }
        for (Object name : namesToDelete(keep, fileName + ".bak-", storage.listDirectory(monthlyFolder))) {
            storage.delete(monthlyFolder, (String) name);
        }
    }

    /** The tables of a SQLite file: name to columns (first row) and rows, each sorted by name and cells. */
    private static java.util.TreeMap<String, ArrayList<String[]>> readTables(Context context, byte[] database) throws IOException {
        java.io.File file = java.io.File.createTempFile("kmydiff", ".db", context.getCacheDir());
        java.util.TreeMap<String, ArrayList<String[]>> tables = new java.util.TreeMap<>();
        try {
            java.nio.file.Files.write(file.toPath(), database);
            try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY)) {
                ArrayList<String> names = new ArrayList<>();
                try (android.database.Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' ORDER BY name", null)) {
                    while (c.moveToNext()) names.add(c.getString(0));
                }
                for (String name : names) {
                    ArrayList<String[]> rows = new ArrayList<>();
                    try (android.database.Cursor c = db.rawQuery("SELECT * FROM \"" + name.replace("\"", "\"\"") + "\"", null)) {
                        rows.add(c.getColumnNames());
                        ArrayList<String[]> body = new ArrayList<>();
                        while (c.moveToNext()) {
                            String[] cells = new String[c.getColumnCount()];
                            for (int i = 0; i < cells.length; i++) cells[i] = c.isNull(i) ? "" : c.getString(i);
                            body.add(cells);
                        }
                        body.sort((a, b) -> compareRows(a, b, new int[0]));
                        rows.addAll(body);
                    }
                    tables.put(name, rows);
                }
            }
        } finally {
            file.delete();
        }
        return tables;
    }

    /** The rows of each table of the old and the new SQLite file that only one of them has. */
    public static List canonicalEntries(Context context, byte[] oldDatabase, byte[] newDatabase) throws IOException {
        java.util.TreeMap<String, ArrayList<String[]>> before = readTables(context, oldDatabase);
        java.util.TreeMap<String, ArrayList<String[]>> after = readTables(context, newDatabase);
        java.util.TreeSet<String> names = new java.util.TreeSet<>(before.keySet());
        names.addAll(after.keySet());
        ArrayList<TableDiff> result = new ArrayList<>();
        for (String name : names) {
            ArrayList<String[]> a = before.containsKey(name) ? before.get(name) : new ArrayList<>();
            ArrayList<String[]> b = after.containsKey(name) ? after.get(name) : new ArrayList<>();
            String[] columns = !b.isEmpty() ? b.get(0) : a.isEmpty() ? new String[0] : a.get(0);
            java.util.HashMap<List<String>, Integer> counts = new java.util.HashMap<>();
            for (int i = 1; i < b.size(); i++) counts.merge(java.util.Arrays.asList(b.get(i)), 1, Integer::sum);
            ArrayList<SortKey> rows = new ArrayList<>();
            int removed = 0, added = 0;
            for (int i = 1; i < a.size(); i++) {
                List<String> key = java.util.Arrays.asList(a.get(i));
                Integer n = counts.get(key);
                if (n != null && n > 0) counts.put(key, n - 1);
                else {
                    removed++;
                    rows.add(new SortKey('-', a.get(i)));
                }
            }
            for (int i = 1; i < b.size(); i++) {
                List<String> key = java.util.Arrays.asList(b.get(i));
                Integer n = counts.get(key);
                if (n != null && n > 0) {
                    counts.put(key, n - 1);
                    added++;
                    rows.add(new SortKey('+', b.get(i)));
                }
            }
            if (added == 0 && removed == 0) continue;
            rows.sort(new SortComparator(0, new int[0]));
            boolean truncated = rows.size() > DiffRecord.MAX_LINES;
            ArrayList kept = truncated ? new ArrayList<>(rows.subList(0, DiffRecord.MAX_LINES)) : rows;
            result.add(new TableDiff(name, columns, kept, added, removed, truncated));
        }
        return result;
    }

    /** A SQLite file as text: per table its name, the columns and the sorted rows, tab-separated. */
    public static String canonicalText(Context context, byte[] database) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<String, ArrayList<String[]>> table : readTables(context, database).entrySet()) {
            sb.append("[").append(table.getKey()).append("]\n");
            for (String[] row : table.getValue()) sb.append(String.join("\t", row)).append('\n');
        }
        return sb.toString();
    }
}
