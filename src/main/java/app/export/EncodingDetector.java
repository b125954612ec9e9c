package app.export;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import export.KmyWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Reads the bytes of a KMyMoney file: gzip-compressed or plain XML in the encoding its prolog
 * declares (UTF-8 by default), or a KMyMoney SQLite database. KMyMoney writes its XML files
 * gzip-compressed, and so does {@link #encode}.
 */
public final class EncodingDetector {
    private static final Pattern ENCODING = Pattern.compile("encoding\\s*=\\s*[\"']([^\"']+)[\"']");
    private static final byte[] SQLITE_MAGIC = "SQLite format 3\u0000".getBytes(StandardCharsets.US_ASCII);

    public final Context context;
    public final byte[] original;
    /** The XML text of the file; of a database file, its tables as XML. */
    public final String xml;

    /** The budgets of the file by year: Integer → list of {@link BudgetExportEntry}. */
    public final HashMap entries = new HashMap();
    /** Version and user of a KMyMoney database (host, indicator; attached = unreadable); null for XML. */
    public ExportJob databaseInfo;

    private static final Pattern BUDGET = Pattern.compile("<BUDGET\\s[^>]*(?<!/)>(.*?)</BUDGET>", Pattern.DOTALL);
    private static final Pattern BUDGET_ACCOUNT = Pattern.compile("<ACCOUNT\\s[^>]*(?<!/)>(.*?)</ACCOUNT>", Pattern.DOTALL);
    private static final Pattern PERIOD = Pattern.compile("<PERIOD\\s[^>]*>");

    public EncodingDetector(Context context, byte[] bytes) throws IOException {
        this.context = context;
        this.original = bytes;
        this.xml = isDatabase(bytes) ? readDatabase(context, bytes) : decode(bytes);
        readBudgets();
    }

    /**
     * KMyMoney's SQL tables (schema 12) as the elements of its XML file that the app reads and
     * writes: element, table, then attribute=column. BackupTools.buildDatabase writes them back.
     */
    public static final String[] PAYEE = {"PAYEE", "kmmPayees", "id=id", "name=name", "email=email", "reference=reference"},
            TAG = {"TAG", "kmmTags", "id=id", "name=name"},
            ACCOUNT = {"ACCOUNT", "kmmAccounts", "id=id", "name=accountName", "parentaccount=parentId", "type=accountType", "currency=currencyId"},
            TRANSACTION = {"TRANSACTION", "kmmTransactions", "id=id", "postdate=postDate", "memo=memo", "entrydate=entryDate",
                    "commodity=currencyId", "bankid=bankId"},
            SPLIT = {"SPLIT", "kmmSplits", "id=splitId", "payee=payeeId", "reconciledate=reconcileDate", "action=action",
                    "reconcileflag=reconcileFlag", "value=value", "shares=shares", "price=price", "memo=memo", "account=accountId",
                    "number=checkNumber", "bankid=bankId"},
            SPLIT_TAG = {"TAG", "kmmTagSplits", "id=tagId"},
            SCHEDULE = {"SCHEDULED_TX", "kmmSchedules", "id=id", "name=name", "occurence=occurence",
                    "occurenceMultiplier=occurenceMultiplier", "endDate=endDate", "lastPayment=lastPayment"},
            SECURITY = {"SECURITY", "kmmSecurities", "id=id", "name=name", "symbol=symbol", "trading-currency=tradingCurrency"},
            PRICE = {"PRICE", "kmmPrices", "date=priceDate", "price=price", "source=priceSource"},
            PAIR = {"PAIR", "kmmKeyValuePairs", "key=kvpKey", "value=kvpData"};

    /** The XML text of the tables, laid out as KMyMoney's XML file lays out their elements. */
    static String databaseXml(SQLiteDatabase db) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!DOCTYPE KMYMONEY-FILE>\n<KMYMONEY-FILE>\n");
        StringBuilder list = new StringBuilder();
        for (String[] map : new String[][] {PAYEE, TAG, ACCOUNT}) list(x, map[0] + "S", elements(list, db, map, "  ", null), list);
        list(x, "TRANSACTIONS", elements(list, db, TRANSACTION, "  ", "txType = 'N'"), list);
        elements(list, db, PAIR, "  ", "kvpType = 'STORAGE'");
        x.append(" <KEYVALUEPAIRS>\n").append(list).append(" </KEYVALUEPAIRS>\n");
        list.setLength(0);
        list(x, "SCHEDULES", elements(list, db, SCHEDULE, "  ", null), list);
        list(x, "SECURITIES", elements(list, db, SECURITY, "  ", null), list);
        int count = 0;
        try (Cursor c = db.query(true, "kmmPrices", new String[] {"fromId", "toId"}, null, null, null, null, null, null)) {
            for (; c.moveToNext(); count++) {
                list.append("  <PRICEPAIR from=\"").append(KmyWriter.esc(c.getString(0))).append("\" to=\"")
                        .append(KmyWriter.esc(c.getString(1))).append("\">\n");
                elements(list, db, PRICE, "   ", "fromId = ? AND toId = ?", c.getString(0), c.getString(1));
                list.append("  </PRICEPAIR>\n");
            }
        }
        list(x, "PRICES", count, list);
        // kmmBudgetConfig keeps each budget as the XML of its BUDGET element.
        try (Cursor c = db.query("kmmBudgetConfig", new String[] {"XML"}, null, null, null, null, null)) {
            for (count = 0; c.moveToNext(); ) {
                Matcher b = BUDGET.matcher(c.isNull(0) ? "" : c.getString(0));
                for (; b.find(); count++) list.append("  ").append(b.group()).append('\n');
            }
        }
        list(x, "BUDGETS", count, list);
        return x.append("</KMYMONEY-FILE>\n").toString();
    }

    /** Appends the list element with its count and elements, and empties elements. */
    private static void list(StringBuilder x, String name, int count, StringBuilder elements) {
        x.append(" <").append(name).append(" count=\"").append(count).append("\">\n").append(elements)
                .append(" </").append(name).append(">\n");
        elements.setLength(0);
    }

    /** Appends the rows of the table as elements, the mapped columns as attributes, each with its children; their number. */
    private static int elements(StringBuilder x, SQLiteDatabase db, String[] map, String indent, String where, String... args) {
        String[] columns = new String[map.length - 2];
        for (int i = 2; i < map.length; i++) columns[i - 2] = map[i].substring(map[i].indexOf('=') + 1);
        int count = 0;
        try (Cursor c = db.query(map[1], columns, where, args, null, null, map == SPLIT ? "splitId" : null)) {
            for (; c.moveToNext(); count++) {
                x.append(indent).append('<').append(map[0]);
                for (int i = 0; i < columns.length; i++) {
                    String value = c.isNull(i) ? "" : c.getString(i);
                    // KMyMoney numbers a transaction's splits from 0; its XML names them S0001, S0002, …
                    if (columns[i].equals("splitId")) value = String.format(Locale.ROOT, "S%04d", c.getInt(i) + 1);
                    x.append(' ').append(map[i + 2], 0, map[i + 2].indexOf('=')).append("=\"").append(KmyWriter.esc(value)).append('"');
                }
                String id = c.isNull(0) ? "" : c.getString(0), inner = indent + " ";
                StringBuilder body = new StringBuilder();
                if (map == ACCOUNT || map == SECURITY) {
                    StringBuilder pairs = new StringBuilder();
                    if (elements(pairs, db, PAIR, inner + " ", "kvpType = ? AND kvpId = ?", map[0], id) > 0)
                        body.append(inner).append("<KEYVALUEPAIRS>\n").append(pairs).append(inner).append("</KEYVALUEPAIRS>\n");
                } else if (map == TRANSACTION) {
                    elements(body.append(inner).append("<SPLITS>\n"), db, SPLIT, inner + " ", "transactionId = ?", id);
                    body.append(inner).append("</SPLITS>\n");
                } else if (map == SPLIT) {
                    elements(body, db, SPLIT_TAG, inner, "transactionId = ? AND splitId = ?", args[0], String.valueOf(c.getInt(0)));
                } else if (map == SCHEDULE) {
                    // A schedule's transaction is kept under the schedule's id; in the XML file it has none.
                    elements(body, db, TRANSACTION, inner, "id = ?", id);
                    body.replace(0, body.length(), body.toString().replaceFirst(" id=\"[^\"]*\"", " id=\"\""));
                }
                x.append(body.length() == 0 ? "/>\n" : ">\n" + body + indent + "</" + map[0] + ">\n");
            }
        }
        return count;
    }

    private void readBudgets() {
        if (!xml.contains("<BUDGET ")) return;
        KmyWriter names = new KmyWriter(this, null);
        Matcher b = BUDGET.matcher(xml);
        while (b.find()) {
            String start = KmyWriter.attrs(b.group()).getOrDefault("start", "");
            if (start.length() < 4) continue;
            Integer year = Integer.valueOf(start.substring(0, 4));
            ArrayList list = (ArrayList) entries.get(year);
            if (list == null) entries.put(year, list = new ArrayList());
            Matcher a = BUDGET_ACCOUNT.matcher(b.group(1));
            while (a.find()) {
                HashMap<String, String> acc = KmyWriter.attrs(a.group());
                String name = names.accountName(acc.get("id"));
                if (name == null) continue;
                String level = acc.getOrDefault("budgetlevel", "");
                long[] months = level.equals("yearly") ? null : new long[12];
                long total = 0;
                Matcher p = PERIOD.matcher(a.group(1));
                while (p.find()) {
                    HashMap<String, String> period = KmyWriter.attrs(p.group());
                    long cents = Math.abs(cents(period.getOrDefault("amount", "0/1")));
                    String from = period.getOrDefault("start", "");
                    total += cents;
                    if (months == null) continue;
                    if (level.equals("monthly")) java.util.Arrays.fill(months, cents);
                    else if (from.length() >= 7) months[Integer.parseInt(from.substring(5, 7)) - 1] = cents;
                }
                if (total != 0) list.add(new BudgetExportEntry(name, names.isIncome(acc.get("id")), months, total));
            }
        }
    }

    /** The names of the open bank accounts (asset and liability, no depots or securities). */
    public ArrayList accountNames() {
        return namesOfTypes("1", "2", "3", "4", "5", "6", "8", "9", "10", "14");
    }

    /** The categories of the file (path → income). */
    public java.util.LinkedHashMap<String, Boolean> readAccountInfo() {
        return new KmyWriter(this, null).categoryTypes();
    }

    /** The currency of the named account in the file (the base currency when unknown). */
    public String detect(String accountName) {
        return new KmyWriter(this, null).currencyOfName(accountName);
    }

    /** The payee names of the file. */
    public ArrayList read() {
        return new export.KmyReader(this).payees();
    }

    /** The names of the depots (investment accounts). */
    public ArrayList depotNames() {
        return namesOfTypes("7");
    }

    private ArrayList namesOfTypes(String... types) {
        ArrayList names = new ArrayList();
        List<String> wanted = java.util.Arrays.asList(types);
        Matcher m = Pattern.compile("<ACCOUNT\\s[^>]*>").matcher(xml);
        while (m.find()) {
            HashMap<String, String> a = KmyWriter.attrs(m.group());
            String id = a.getOrDefault("id", "");
            if (id.startsWith("AStd::") || !wanted.contains(a.get("type"))) continue;
            if (isClosed(m.end())) continue;
            names.add(a.getOrDefault("name", ""));
        }
        java.util.Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /** Whether the account whose tag ends at from carries the key-value pair mm-closed = yes. */
    private boolean isClosed(int from) {
        int end = xml.indexOf("</ACCOUNT>", from);
        int next = xml.indexOf("<ACCOUNT ", from);
        if (end < 0 || (next >= 0 && next < end)) return false;
        return xml.substring(from, end).matches("(?s).*key=\"mm-closed\"\\s+value=\"yes\".*");
    }

    /** A KMyMoney amount "num/den" in cents. */
    public static long cents(String fraction) {
        String[] p = fraction.split("/");
        try {
            long num = Long.parseLong(p[0].trim()), den = p.length > 1 ? Long.parseLong(p[1].trim()) : 1;
            return den == 0 ? 0 : Math.round(num * 100.0 / den);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads a KMyMoney database: kmmFileInfo (its schema version and who has it open) into
     * databaseInfo, and the tables of schema version 12 as XML text.
     */
    private String readDatabase(Context context, byte[] bytes) throws IOException {
        File tmp = File.createTempFile("kmy", ".sqlite", context.getCacheDir());
        try {
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(bytes);
            }
            SQLiteDatabase db = SQLiteDatabase.openDatabase(tmp.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try {
                databaseInfo = readDatabaseInfo(db, tmp.getName());
                return "12".equals(databaseInfo.host) ? databaseXml(db) : "";
            } finally {
                db.close();
            }
        } finally {
            tmp.delete();
        }
    }

    private static ExportJob readDatabaseInfo(SQLiteDatabase db, String name) {
        try (Cursor c = db.rawQuery("SELECT version, logonUser FROM kmmFileInfo", null)) {
            if (!c.moveToFirst()) return new ExportJob("", "", name, false);
            String user = c.isNull(1) ? "" : c.getString(1);
            return new ExportJob(String.valueOf(c.getString(0)), user, name, false);
        } catch (android.database.sqlite.SQLiteDatabaseLockedException e) {
            return new ExportJob("", "", name, true);
        } catch (RuntimeException e) {
            return new ExportJob("", "", name, false);
        }
    }

    /** The reading form of the import: the progress is reported by the caller's stages. */
    public EncodingDetector(byte[] bytes, Context context, options.ImportOptions progress) throws IOException {
        this(context, bytes);
        if (progress != null) progress.onProgress(bytes.length, bytes.length);
    }

    public boolean isDatabase() {
        return isDatabase(original);
    }

    public static boolean isDatabase(byte[] bytes) {
        if (bytes == null || bytes.length < SQLITE_MAGIC.length) return false;
        for (int i = 0; i < SQLITE_MAGIC.length; i++) if (bytes[i] != SQLITE_MAGIC[i]) return false;
        return true;
    }

    public static boolean isGzip(byte[] bytes) {
        return bytes != null && bytes.length >= 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b;
    }

    /** The bytes without gzip compression. */
    public static byte[] uncompressed(byte[] bytes) throws IOException {
        if (!isGzip(bytes)) return bytes;
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length * 4);
            byte[] buf = new byte[16384];
            for (int r; (r = in.read(buf)) > -1; ) out.write(buf, 0, r);
            return out.toByteArray();
        }
    }

    /** The XML declaration at the start of the file ("<?xml ... ?>"), or "" when there is none. */
    public static String readProlog(byte[] bytes) throws IOException {
        byte[] plain = uncompressed(bytes);
        int start = plain.length >= 3 && (plain[0] & 0xff) == 0xef && (plain[1] & 0xff) == 0xbb && (plain[2] & 0xff) == 0xbf ? 3 : 0;
        String head = new String(plain, start, Math.min(plain.length - start, 512), StandardCharsets.ISO_8859_1);
        if (!head.startsWith("<?xml")) return "";
        int end = head.indexOf("?>");
        return end < 0 ? "" : head.substring(0, end + 2);
    }

    /** The encoding the prolog declares when it is not UTF-8; null for UTF-8 or no declaration. */
    public static String declaredEncoding(String prolog) {
        if (prolog == null) return null;
        Matcher m = ENCODING.matcher(prolog);
        if (!m.find()) return null;
        String name = m.group(1).trim();
        String norm = name.toLowerCase(Locale.ROOT).replace("-", "").replace("_", "");
        return norm.equals("utf8") ? null : name;
    }

    /** The XML text, decoded in its declared encoding; an unknown encoding is read as UTF-8. */
    public static String decode(byte[] bytes) throws IOException {
        byte[] plain = uncompressed(bytes);
        Charset charset = StandardCharsets.UTF_8;
        String declared = declaredEncoding(readProlog(plain));
        if (declared != null) {
            try {
                charset = Charset.forName(declared);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return stripBom(new String(plain, charset));
    }

    /** The XML text read as UTF-8 whatever the prolog says; unreadable bytes give "". */
    public static String decodeRaw(byte[] bytes) {
        try {
            return stripBom(new String(uncompressed(bytes), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return "";
        }
    }

    private static String stripBom(String text) {
        return text.startsWith("\ufeff") ? text.substring(1) : text;
    }

    /** The XML text as KMyMoney stores it: UTF-8, gzip-compressed. */
    public static byte[] encode(String xml) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(xml.length() / 4 + 64);
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
