package export;

import app.db.tasks.AccountDao2;
import app.db.tasks.AccountStatus;
import app.db.tasks.BookingDraft;
import app.db.tasks.BookingRecord;
import app.db.tasks.CategorySummary;
import app.db.tasks.EntryDraft;
import app.db.tasks.ParseState;
import app.db.tasks.Row;
import app.db.tasks.Transaction;
import app.db.tasks.TransactionItem;
import app.export.EncodingDetector;
import options.ImportOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the app's data out of the XML of a KMyMoney file (ACCOUNTS, PAYEES, TRANSACTIONS with
 * their SPLITS, SCHEDULES, SECURITIES and PRICES): bookings per bank account, the categories, and a depot's
 * securities, security transactions and prices, in the record types the app stores.
 */
public final class KmyReader {
    private static final Pattern TX = Pattern.compile("<TRANSACTION\\s[^>]*>(.*?)</TRANSACTION>", Pattern.DOTALL);
    private static final Pattern SPLIT = Pattern.compile("<SPLIT\\s[^>]*?(/>|>(.*?)</SPLIT>)", Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<TAG\\s[^>]*>");
    private static final Pattern SECURITY = Pattern.compile("<SECURITY\\s[^>]*(?<!/)>(.*?)</SECURITY>|<SECURITY\\s[^>]*/>", Pattern.DOTALL);
    private static final Pattern PRICEPAIR = Pattern.compile("<PRICEPAIR\\s[^>]*>(.*?)</PRICEPAIR>", Pattern.DOTALL);
    private static final Pattern PRICE = Pattern.compile("<PRICE\\s[^>]*>");
    private static final Pattern SCHEDULE = Pattern.compile("<SCHEDULED_TX\\s[^>]*>(.*?)</SCHEDULED_TX>", Pattern.DOTALL);

    final KmyWriter file;
    final String xml;
    final HashMap<String, String> payeeNames = new HashMap<>();
    final HashMap<String, String> tagNames = new HashMap<>();

    public KmyReader(EncodingDetector detector) {
        this.file = new KmyWriter(detector, null);
        this.xml = detector.xml;
        Matcher m = Pattern.compile("<(PAYEE|TAG)\\s[^>]*>").matcher(xml);
        while (m.find()) {
            HashMap<String, String> a = KmyWriter.attrs(m.group());
            if (a.containsKey("name")) (m.group(1).equals("PAYEE") ? payeeNames : tagNames).put(a.get("id"), a.get("name"));
        }
    }

    /** The payee names of the file, in file order. */
    public ArrayList<String> payees() {
        ArrayList<String> names = new ArrayList<>();
        for (String name : payeeNames.values()) if (!name.trim().isEmpty() && !names.contains(name.trim())) names.add(name.trim());
        java.util.Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /** The tag names of the file. */
    public ArrayList<String> tags() {
        return new ArrayList<>(tagNames.values());
    }

    /** The categories of the file as (path, income) pairs. */
    public ArrayList<AccountStatus> categories() {
        ArrayList<AccountStatus> list = new ArrayList<>();
        for (Map.Entry<String, Boolean> e : file.categoryTypes().entrySet()) list.add(new AccountStatus(e.getKey(), e.getValue()));
        return list;
    }

    /** The currency of the named account, or "" for an account the file doesn't have. */
    public String currency(String account) {
        String id = file.findAccount(account, false, null);
        return id == null ? "" : file.currencyOf(id);
    }

    /** Whether the named account carries the key-value pair mm-closed = yes. */
    public boolean isClosed(String account) {
        String id = file.findAccount(account, false, null);
        if (id == null) return false;
        Matcher m = Pattern.compile("<ACCOUNT\\s[^>]*\\bid=\"" + Pattern.quote(id) + "\"[^>]*>(.*?)</ACCOUNT>", Pattern.DOTALL).matcher(xml);
        return m.find() && !m.group().substring(0, m.group().indexOf('>')).endsWith("/")
                && m.group(1).matches("(?s).*key=\"mm-closed\"\\s+value=\"yes\".*");
    }

    /** The base currency of the file. */
    public String baseCurrency() {
        return file.baseCurrency;
    }

    /** The bookings of each named bank account (ledger transactions, not schedules). */
    public LinkedHashMap<String, ArrayList<ParseState>> bookings(List<String> accounts, ImportOptions progress) {
        LinkedHashMap<String, ArrayList<ParseState>> out = new LinkedHashMap<>();
        HashMap<String, String> ids = new HashMap<>();
        for (String name : accounts) {
            out.put(name, new ArrayList<>());
            String id = file.findAccount(name, false, null);
            if (id != null) ids.put(id, name);
        }
        String ledger = ledger();
        Matcher t = TX.matcher(ledger);
        int total = Math.max(1, count(ledger, "<TRANSACTION ")), done = 0;
        while (t.find()) {
            HashMap<String, String> tx = KmyWriter.attrs(t.group());
            List<HashMap<String, String>> splits = splits(t.group(1));
            for (HashMap<String, String> own : splits) {
                String name = ids.get(own.get("account"));
                if (name != null) out.get(name).add(booking(name, tx, own, splits));
            }
            if (progress != null) progress.onProgress(++done, total);
        }
        return out;
    }

    ParseState booking(String account, HashMap<String, String> tx, HashMap<String, String> own, List<HashMap<String, String>> splits) {
        ParseState b = new ParseState();
        long signed = EncodingDetector.cents(own.getOrDefault("value", "0/1"));
        b.label = account;
        b.length = Math.abs(signed);
        b.isCompressed = signed > 0;
        b.position = date(tx.get("postdate"));
        b.message = tx.getOrDefault("id", "");
        b.active = !"0".equals(own.getOrDefault("reconcileflag", "0"));
        b.closed = true;
        String memo = own.getOrDefault("memo", "");
        b.summary = memo.isEmpty() ? tx.getOrDefault("memo", "") : memo;
        for (HashMap<String, String> s : splits) {
            String payee = payeeNames.get(s.getOrDefault("payee", ""));
            if (payee != null && (s == own || b.name.isEmpty())) b.name = payee;
        }
        b.detail = own.getOrDefault("tags", "");
        ArrayList<Row> parts = new ArrayList<>();
        for (HashMap<String, String> s : splits) {
            if (s == own) continue;
            String id = s.getOrDefault("account", "");
            String top = file.topOf(id);
            long value = EncodingDetector.cents(s.getOrDefault("value", "0/1"));
            if (!top.equals("AStd::Income") && !top.equals("AStd::Expense")) {
                if (file.accounts.containsKey(id)) {
                    b.visible = true;
                    // A stock account is named as its security, as the app's own security bookings name it.
                    b.comment = "15".equals(file.accounts.get(id)[2]) ? file.accounts.get(id)[0] : file.fullName(id);
                    b.description = "kmy:" + b.message;
                }
                continue;
            }
            boolean income = top.equals("AStd::Income");
            parts.add(new Row(0, file.fullName(id), b.isCompressed ? -value : value, income));
        }
        if (!b.visible && parts.size() == 1) {
            b.title = parts.get(0).text;
            b.optional = parts.get(0).enabled;
        } else if (!b.visible && parts.size() > 1) {
            b.children = parts;
        }
        b.notes = account;
        b.startPos = signed;
        b.endPos = b.position;
        b.tag = b.name;
        return b;
    }

    /**
     * The depot's securities (BookingRecord), its security transactions (Transaction, with fee and
     * income splits as items) and the prices of its securities (CategorySummary).
     */
    public AccountDao2 depot(String depot, ImportOptions progress) {
        ArrayList securities = new ArrayList(), transactions = new ArrayList(), prices = new ArrayList();
        String depotId = file.findAccount(depot, false, null);
        HashMap<String, String> stocks = new HashMap<>();
        if (depotId != null) {
            for (Map.Entry<String, String[]> e : file.accounts.entrySet()) {
                if (e.getValue()[1].equals(depotId)) stocks.put(e.getKey(), e.getValue()[3]);
            }
        }
        HashMap<String, HashMap<String, String>> secById = new HashMap<>();
        Matcher s = SECURITY.matcher(xml);
        while (s.find()) {
            HashMap<String, String> a = KmyWriter.attrs(s.group());
            String body = s.group(1) == null ? "" : s.group(1);
            Matcher isin = Pattern.compile("key=\"kmm-security-id\"\\s+value=\"([^\"]*)\"").matcher(body);
            if (isin.find()) a.put("isin", isin.group(1));
            secById.put(a.getOrDefault("id", ""), a);
        }
        HashMap<String, CategorySummary> latest = new HashMap<>();
        Matcher pp = PRICEPAIR.matcher(xml);
        while (pp.find()) {
            String from = KmyWriter.attrs(pp.group()).getOrDefault("from", "");
            if (!stocks.containsValue(from)) continue;
            Matcher p = PRICE.matcher(pp.group(1));
            while (p.find()) {
                HashMap<String, String> a = KmyWriter.attrs(p.group());
                CategorySummary price = new CategorySummary();
                price.title = depot;
                price.notes = from;
                price.timestamp = date(a.get("date"));
                price.total = ratio(a.getOrDefault("price", "0/1"));
                prices.add(price);
                CategorySummary last = latest.get(from);
                if (last == null || last.timestamp < price.timestamp) latest.put(from, price);
            }
        }
        for (String secId : new java.util.TreeSet<>(stocks.values())) {
            HashMap<String, String> a = secById.getOrDefault(secId, new HashMap<>());
            BookingRecord sec = new BookingRecord();
            sec.title = depot;
            sec.category = secId;
            sec.tag = a.getOrDefault("name", secId);
            sec.account = a.getOrDefault("symbol", "");
            sec.currencyCode = a.getOrDefault("trading-currency", file.baseCurrency);
            sec.note = a.getOrDefault("isin", "");
            CategorySummary last = latest.get(secId);
            if (last != null) {
                sec.amount = last.total;
                sec.timestamp = last.timestamp;
            }
            securities.add(sec);
        }
        String ledger = ledger();
        Matcher t = TX.matcher(ledger);
        int total = Math.max(1, count(ledger, "<TRANSACTION ")), done = 0;
        while (t.find()) {
            List<HashMap<String, String>> splits = splits(t.group(1));
            for (HashMap<String, String> own : splits) {
                String secId = stocks.get(own.get("account"));
                if (secId == null) continue;
                Transaction tx = securityTx(depot, secId, secById.get(secId), KmyWriter.attrs(t.group()), own, splits);
                if (tx != null) transactions.add(tx);
                break;
            }
            if (progress != null) progress.onProgress(++done, total);
        }
        return new AccountDao2(securities, transactions, prices);
    }

    Transaction securityTx(String depot, String secId, HashMap<String, String> sec, HashMap<String, String> tx,
            HashMap<String, String> own, List<HashMap<String, String>> splits) {
        double shares = ratio(own.getOrDefault("shares", "0/1"));
        long value = EncodingDetector.cents(own.getOrDefault("value", "0/1"));
        String kind = own.getOrDefault("action", "");
        String action;
        switch (kind) {
            case "Buy":
            case "Sell":
                action = shares >= 0 ? "buy" : "sell";
                break;
            case "Add":
                action = shares >= 0 ? "add" : "remove";
                break;
            case "Dividend":
                action = "dividend";
                break;
            case "Reinvest":
                action = "reinvest";
                break;
            default:
                return null;
        }
        Transaction t = new Transaction(depot, secId, sec == null ? secId : sec.getOrDefault("name", secId),
                date(tx.get("postdate")), action, shares, Math.abs(value), 0, 0);
        t.place = tx.getOrDefault("memo", "");
        long net = 0;
        for (HashMap<String, String> s : splits) {
            if (s == own) continue;
            String id = s.getOrDefault("account", "");
            String top = file.topOf(id);
            long cents = EncodingDetector.cents(s.getOrDefault("value", "0/1"));
            boolean income = top.equals("AStd::Income");
            if (!income && !top.equals("AStd::Expense")) {
                if (file.accounts.containsKey(id)) {
                    t.currency = file.fullName(id);
                    net += Math.abs(cents);
                }
            } else if (!income && t.tag.isEmpty()) {
                t.units = Math.abs(cents);
                t.tag = file.fullName(id);
            } else if (income && t.payee.isEmpty() && !action.startsWith("buy") && !action.equals("sell")) {
                t.payee = file.fullName(id);
                t.balanceBefore = Math.abs(cents);
            } else {
                t.items.add(new TransactionItem(income, file.fullName(id), cents, "", 0, income));
            }
        }
        t.balanceAfter = action.equals("reinvest") ? Math.abs(value) : net;
        return t;
    }

    /**
     * The schedules of the file (SCHEDULES), as the scheduled_transaction rows DbTaskRunnable kind 21
     * writes: kind 0 expense, 1 income, 2 transfer (incoming when the own account receives).
     */
    public ArrayList<BookingDraft> schedules() {
        ArrayList<BookingDraft> list = new ArrayList<>();
        Matcher m = SCHEDULE.matcher(xml);
        while (m.find()) {
            HashMap<String, String> a = KmyWriter.attrs(m.group());
            Matcher t = TX.matcher(m.group(1));
            if (!t.find()) continue;
            BookingDraft d = new BookingDraft();
            d.payee = a.getOrDefault("id", "");
            d.account = a.getOrDefault("name", "");
            d.amountCents = date(KmyWriter.attrs(t.group()).get("postdate"));
            d.version = (int) ratio(a.getOrDefault("occurence", "1"));
            d.isTransfer = Math.max(1, (int) ratio(a.getOrDefault("occurenceMultiplier", "1")));
            d.origCreatedAt = date(a.get("endDate"));
            ArrayList<EntryDraft> parts = new ArrayList<>();
            long own = 0;
            for (HashMap<String, String> s : splits(t.group(1))) {
                String id = s.getOrDefault("account", "");
                String top = file.topOf(id);
                long value = EncodingDetector.cents(s.getOrDefault("value", "0/1"));
                String payee = payeeNames.get(s.getOrDefault("payee", ""));
                if (payee != null && d.category.isEmpty()) d.category = payee;
                if (top.equals("AStd::Income") || top.equals("AStd::Expense")) {
                    EntryDraft part = new EntryDraft();
                    part.label = file.fullName(id);
                    part.amountCents = Math.abs(value);
                    part.flag = top.equals("AStd::Income");
                    parts.add(part);
                } else if (d.note.isEmpty()) {
                    d.note = file.fullName(id);
                    own = value;
                    d.transferAccount = s.getOrDefault("tags", "");
                } else {
                    d.tags = file.fullName(id);
                    d.isIncome = 2;
                }
            }
            d.createdAt = Math.abs(own);
            if (d.isIncome == 2) {
                d.flags = own > 0 ? 1 : 0;
            } else {
                d.isIncome = own > 0 ? 1 : 0;
                if (parts.size() == 1) {
                    d.tags = parts.get(0).label;
                    d.categoryIsIncome = parts.get(0).flag;
                } else if (parts.size() > 1) {
                    d.status = 1;
                    d.splits = parts;
                }
            }
            list.add(d);
        }
        return list;
    }

    /** The TRANSACTIONS list without the transactions inside SCHEDULES. */
    String ledger() {
        int start = xml.indexOf("<TRANSACTIONS");
        int end = xml.indexOf("</TRANSACTIONS>");
        return start < 0 || end < start ? "" : xml.substring(start, end);
    }

    List<HashMap<String, String>> splits(String body) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        Matcher m = SPLIT.matcher(body);
        while (m.find()) {
            HashMap<String, String> a = KmyWriter.attrs(m.group());
            if (m.group(2) != null) {
                StringBuilder tags = new StringBuilder();
                Matcher tag = TAG.matcher(m.group(2));
                while (tag.find()) {
                    String name = tagNames.get(KmyWriter.attrs(tag.group()).get("id"));
                    if (name != null) tags.append(tags.length() == 0 ? "" : ", ").append(name);
                }
                a.put("tags", tags.toString());
            }
            list.add(a);
        }
        return list;
    }

    static int count(String text, String what) {
        int n = 0;
        for (int at = text.indexOf(what); at >= 0; at = text.indexOf(what, at + 1)) n++;
        return n;
    }

    static double ratio(String fraction) {
        String[] p = fraction.split("/");
        try {
            double num = Double.parseDouble(p[0].trim()), den = p.length > 1 ? Double.parseDouble(p[1].trim()) : 1;
            return den == 0 ? 0 : num / den;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A KMyMoney date (yyyy-MM-dd) as local midnight in milliseconds; 0 when unreadable. */
    static long date(String day) {
        if (day == null || day.isEmpty()) return 0;
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(day).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
