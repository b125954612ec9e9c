package export;

import app.db.tasks.AccountProvider;
import app.db.tasks.ParseState;
import app.db.tasks.Row;
import app.db.tasks.ScheduledAdvance;
import app.db.tasks.SnapshotRow;
import app.db.tasks.Transaction;
import app.db.tasks.TransactionItem;
import app.db.tasks.WebDavStore;
import app.export.EncodingDetector;
import app.export.ExpenseHelper;
import app.export.ResultBuffer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the app's bookings, deletions, schedule advances and depot transactions into the XML of
 * a KMyMoney file (KMYMONEY-FILE with ACCOUNTS, PAYEES, TAGS, TRANSACTIONS, SCHEDULES). Each step
 * takes the XML of the step before and hands back the changed text.
 */
public final class KmyWriter {
    static final Pattern ATTR = Pattern.compile("([\\w:-]+)=\"([^\"]*)\"");
    static final Pattern OPEN = Pattern.compile("<(ACCOUNT|PAYEE|TAG|TRANSACTION|SCHEDULED_TX|PAIR)\\s[^>]*>");

    public final EncodingDetector file;
    public final Object res;
    /** id → {name, parentaccount, type, currency}. */
    final HashMap<String, String[]> accounts = new HashMap<>();
    final HashMap<String, String> payees = new HashMap<>();
    final HashMap<String, String> tags = new HashMap<>();
    String baseCurrency = "EUR";
    long nextTx = 1, nextPayee = 1;
    final String today = day(System.currentTimeMillis());

    public KmyWriter(EncodingDetector file, Object res) {
        this.file = file;
        this.res = res;
        Matcher m = OPEN.matcher(file.xml);
        while (m.find()) {
            HashMap<String, String> a = attrs(m.group());
            String id = a.getOrDefault("id", "");
            switch (m.group(1)) {
                case "ACCOUNT":
                    // A budget's account references (written after the accounts) carry no name.
                    if (a.containsKey("name")) accounts.put(id, new String[] {a.getOrDefault("name", ""), a.getOrDefault("parentaccount", ""),
                            a.getOrDefault("type", ""), a.getOrDefault("currency", "")});
                    break;
                case "PAYEE":
                    payees.put(a.getOrDefault("name", "").toLowerCase(Locale.ROOT), id);
                    nextPayee = Math.max(nextPayee, number(id) + 1);
                    break;
                case "TAG":
                    if (a.containsKey("name")) tags.put(a.get("name").toLowerCase(Locale.ROOT), id);
                    break;
                case "TRANSACTION":
                    nextTx = Math.max(nextTx, number(id) + 1);
                    break;
                default:
                    if ("kmm-baseCurrency".equals(a.get("key"))) baseCurrency = a.get("value");
            }
        }
    }

    // ---- steps ----

    /**
     * New bookings become transactions; edited ones (pending) replace the transaction they were
     * exported as, unless it is reconciled or can no longer be found.
     */
    public ResultBuffer writeTransactions(List transactions, List pending, HashMap splitsByBooking) {
        ResultBuffer r = new ResultBuffer();
        StringBuilder added = new StringBuilder();
        String xml = file.xml;
        int count = 0;
        for (ParseState b : (List<ParseState>) transactions) {
            String id = newTxId();
            String tx = transactionXml(b, (List) splitsByBooking.get(b.offset), id, r);
            if (tx == null) continue;
            added.append(tx);
            count++;
            b.message = id;
            r.items.add(b.offset);
        }
        if (pending != null) {
            for (ParseState b : (List<ParseState>) pending) {
                int[] span = findOriginal(xml, b.message, b.notes, b.startPos, b.endPos, b.tag);
                if (span == null) {
                    r.notes.add(label(b.name, b.length));
                    continue;
                }
                String old = xml.substring(span[0], span[1]);
                if (old.contains("reconcileflag=\"2\"")) {
                    r.tags.add(label(b.name, b.length));
                    continue;
                }
                String tx = transactionXml(b, (List) splitsByBooking.get(b.offset), attrs(old).get("id"), r);
                if (tx == null) continue;
                xml = xml.substring(0, span[0]) + tx.trim() + xml.substring(span[1]);
                r.items.add(b.offset);
                r.status++;
            }
        }
        r.query = insert(xml, "TRANSACTIONS", added.toString(), count);
        return r;
    }

    /** Removes the transactions the app deleted after their export; reconciled ones stay. */
    public ExpenseHelper applyDeletions(String xml, List deleted) {
        ArrayList done = new ArrayList(), removed = new ArrayList(), reconciled = new ArrayList();
        for (SnapshotRow d : (List<SnapshotRow>) deleted) {
            done.add(d.id);
            int[] span = findOriginal(xml, null, d.name, d.startTime, d.endTime, d.note);
            if (span == null) continue;
            if (xml.substring(span[0], span[1]).contains("reconcileflag=\"2\"")) {
                reconciled.add(label(d.note, d.startTime));
                continue;
            }
            int start = xml.lastIndexOf('\n', span[0]) + 1;
            xml = xml.substring(0, start) + xml.substring(xml.indexOf('\n', span[1]) + 1);
            xml = setCount(xml, "TRANSACTIONS", -1);
            removed.add(d.id);
        }
        return new ExpenseHelper(xml, done, reconciled, removed, null);
    }

    /** Moves each advanced schedule on to its next due date, if it still stands at the old one. */
    public static AccountProvider writeScheduled(String xml, List advances) {
        ArrayList all = new ArrayList(), moved = new ArrayList();
        for (ScheduledAdvance a : (List<ScheduledAdvance>) advances) {
            all.add(a.id);
            int start = xml.indexOf("<SCHEDULED_TX id=\"" + a.kmyId + "\"");
            if (start < 0) continue;
            int end = xml.indexOf("</SCHEDULED_TX>", start);
            if (end < 0) continue;
            String sched = xml.substring(start, end);
            int tx = sched.indexOf("<TRANSACTION ");
            if (tx < 0 || !sched.substring(tx, sched.indexOf('>', tx)).contains("postdate=\"" + day(a.fromDueMs) + "\"")) continue;
            String head = sched.substring(0, sched.indexOf('>'));
            String newHead = setAttr(head, "lastPayment", day(a.lastPaymentMs));
            String body = sched.substring(head.length());
            int txAt = body.indexOf("<TRANSACTION ");
            int txEnd = body.indexOf('>', txAt);
            body = body.substring(0, txAt) + setAttr(body.substring(txAt, txEnd), "postdate", day(a.nextDueMs)) + body.substring(txEnd);
            xml = xml.substring(0, start) + newHead + body + xml.substring(end);
            moved.add(a.id);
        }
        AccountProvider result = new AccountProvider(null, null, null, null, 0);
        result.data = xml;
        result.ids = all;
        result.keys = moved;
        result.detail = moved;
        result.items = moved;
        return result;
    }

    /** Writes the pending depot transactions (buy, sell, dividend, reinvest, add, remove). */
    public WebDavStore writeCorrections(String xml, List corrections) {
        WebDavStore out = new WebDavStore(0);
        StringBuilder added = new StringBuilder();
        int count = 0;
        for (Transaction t : (List<Transaction>) corrections) {
            String tx = securityXml(t, newTxId());
            if (tx == null) {
                ((ArrayList) out.userName).add(t.category + " (" + day(t.date) + ")");
                continue;
            }
            added.append(tx);
            count++;
            ((ArrayList) out.baseUrl).add(t.id);
        }
        out.client = insert(xml, "TRANSACTIONS", added.toString(), count);
        return out;
    }

    // ---- building ----

    String transactionXml(ParseState b, List splits, String id, ResultBuffer r) {
        String account = findAccount(b.label, false, null);
        if (account == null) {
            r.entries.add(label(b.name, b.length) + ": " + b.label);
            return null;
        }
        long signed = b.isCompressed ? Math.abs(b.length) : -Math.abs(b.length);
        ArrayList<String[]> parts = new ArrayList<>();
        if (b.visible) {
            String other = findAccount(b.comment, false, null);
            if (other == null) {
                r.entries.add(label(b.name, b.length) + ": " + b.comment);
                return null;
            }
            parts.add(new String[] {other, String.valueOf(-signed)});
        } else if (splits != null && !splits.isEmpty()) {
            for (Row s : (List<Row>) splits) {
                String cat = findAccount(s.text, true, s.enabled);
                if (cat == null) {
                    r.entries.add(label(b.name, b.length) + ": " + s.text);
                    return null;
                }
                parts.add(new String[] {cat, String.valueOf(b.isCompressed ? -s.total : s.total)});
            }
        } else if (b.title != null && !b.title.isEmpty()) {
            String cat = findAccount(b.title, true, b.optional != null ? b.optional : b.isCompressed);
            if (cat == null) {
                r.entries.add(label(b.name, b.length) + ": " + b.title);
                return null;
            }
            parts.add(new String[] {cat, String.valueOf(-signed)});
        }
        String payee = payeeId(b.name, r);
        String memo = b.summary == null ? "" : b.summary;
        String commodity = currencyOf(account);
        StringBuilder sb = new StringBuilder();
        sb.append("  <TRANSACTION id=\"").append(id).append("\" postdate=\"").append(day(b.position))
                .append("\" memo=\"").append(esc(memo)).append("\" entrydate=\"").append(today)
                .append("\" commodity=\"").append(commodity).append("\">\n   <SPLITS>\n");
        int n = 1;
        split(sb, n++, payee, "", b.active ? "1" : "0", signed, signed, memo, account, tagIds(b.detail));
        for (String[] p : parts) {
            long v = Long.parseLong(p[1]);
            split(sb, n++, payee, "", "0", v, v, memo, p[0], "");
        }
        sb.append("   </SPLITS>\n  </TRANSACTION>\n");
        return sb.toString();
    }

    String securityXml(Transaction t, String id) {
        String depot = findAccount(t.title, false, null);
        String money = findAccount(t.currency, false, null);
        if (depot == null || money == null) return null;
        String stock = null;
        for (Map.Entry<String, String[]> e : accounts.entrySet()) {
            if (e.getValue()[1].equals(depot) && e.getValue()[3].equals(t.notes)) stock = e.getKey();
        }
        if (stock == null) return null;
        String action = t.type == null ? "" : t.type.toLowerCase(Locale.ROOT);
        long amount = Math.abs(t.balanceBefore), net = Math.abs(t.balanceAfter), fee = Math.abs(t.units);
        StringBuilder sb = new StringBuilder();
        String memo = t.place == null ? "" : t.place;
        sb.append("  <TRANSACTION id=\"").append(id).append("\" postdate=\"").append(day(t.date))
                .append("\" memo=\"").append(esc(memo)).append("\" entrydate=\"").append(today)
                .append("\" commodity=\"").append(currencyOf(money)).append("\">\n   <SPLITS>\n");
        int n = 1;
        double shares = Math.abs(t.amount);
        switch (action) {
            case "buy":
            case "sell": {
                boolean buy = action.equals("buy");
                split(sb, n++, "", buy ? "Buy" : "Sell", "0", buy ? amount : -amount, buy ? shares : -shares, memo, stock, "");
                split(sb, n++, "", "", "0", buy ? -net : net, buy ? -net : net, memo, money, "");
                String feeAcc = fee != 0 ? findAccount(t.tag, true, false) : null;
                if (feeAcc != null) split(sb, n++, "", "", "0", fee, fee, memo, feeAcc, "");
                break;
            }
            case "dividend":
            case "reinvest": {
                String income = findAccount(t.payee, true, true);
                if (income == null) return null;
                boolean reinvest = action.equals("reinvest");
                split(sb, n++, "", reinvest ? "Reinvest" : "Dividend", "0", reinvest ? net : 0, reinvest ? shares : 0, memo, stock, "");
                if (!reinvest) split(sb, n++, "", "", "0", net, net, memo, money, "");
                split(sb, n++, "", "", "0", -amount, -amount, memo, income, "");
                String feeAcc = fee != 0 ? findAccount(t.tag, true, false) : null;
                if (feeAcc != null) split(sb, n++, "", "", "0", fee, fee, memo, feeAcc, "");
                break;
            }
            case "add":
            case "remove":
                split(sb, n++, "", "Add", "0", 0, action.equals("add") ? shares : -shares, memo, stock, "");
                break;
            default:
                return null;
        }
        for (TransactionItem part : t.items) {
            String cat = findAccount(part.description, true, part.income);
            if (cat != null) split(sb, n++, "", "", "0", part.timestamp, part.timestamp, memo, cat, "");
        }
        sb.append("   </SPLITS>\n  </TRANSACTION>\n");
        return sb.toString();
    }

    static void split(StringBuilder sb, int n, String payee, String action, String flag, long valueCents, double shares,
            String memo, String account, String tagXml) {
        sb.append("    <SPLIT id=\"S").append(String.format(Locale.ROOT, "%04d", n)).append("\" payee=\"").append(payee)
                .append("\" reconciledate=\"\" action=\"").append(action).append("\" reconcileflag=\"").append(flag)
                .append("\" value=\"").append(fraction(valueCents, 100)).append("\" shares=\"")
                .append(action.isEmpty() ? fraction(valueCents, 100) : fraction(Math.round(shares * 10000), 10000))
                .append("\" price=\"1/1\" memo=\"").append(esc(memo)).append("\" account=\"").append(account)
                .append("\" number=\"\" bankid=\"\"");
        if (tagXml.isEmpty()) sb.append("/>\n");
        else sb.append(">\n").append(tagXml).append("    </SPLIT>\n");
    }

    // ---- lookups ----

    /** The account by its name or full path ("Parent:Child"); categories below Income or Expense. */
    String findAccount(String name, boolean category, Boolean income) {
        if (name == null || name.trim().isEmpty()) return null;
        String want = name.trim();
        String plainHit = null;
        for (Map.Entry<String, String[]> e : accounts.entrySet()) {
            String top = topOf(e.getKey());
            boolean isCategory = top.equals("AStd::Income") || top.equals("AStd::Expense");
            if (isCategory != category) continue;
            if (category && income != null && top.equals("AStd::Income") != income) continue;
            if (fullName(e.getKey()).equalsIgnoreCase(want)) return e.getKey();
            if (e.getValue()[0].equalsIgnoreCase(want) && plainHit == null) plainHit = e.getKey();
        }
        return plainHit;
    }

    /** The file's categories (its income and expense accounts): path → whether it is income. */
    public LinkedHashMap<String, Boolean> categoryTypes() {
        LinkedHashMap<String, Boolean> types = new LinkedHashMap<>();
        for (String id : accounts.keySet()) {
            String top = topOf(id);
            if (id.startsWith("AStd::") || !(top.equals("AStd::Income") || top.equals("AStd::Expense"))) continue;
            types.put(fullName(id), top.equals("AStd::Income"));
        }
        return types;
    }

    /** The currency of the open account with this name; the file's base currency when unknown. */
    public String currencyOfName(String accountName) {
        for (String[] account : accounts.values()) {
            if (account[0].equals(accountName) && !account[3].isEmpty()) return account[3];
        }
        return baseCurrency;
    }

    /** The category path of the account ("Parent:Child"); null for an unknown id. */
    public String accountName(String id) {
        return accounts.containsKey(id) ? fullName(id) : null;
    }

    public boolean isIncome(String id) {
        return topOf(id).equals("AStd::Income");
    }

    String topOf(String id) {
        for (int i = 0; i < 50 && accounts.containsKey(id); i++) {
            String parent = accounts.get(id)[1];
            if (parent.isEmpty() || parent.startsWith("AStd::")) return parent.isEmpty() ? id : parent;
            id = parent;
        }
        return id;
    }

    String fullName(String id) {
        String name = accounts.get(id)[0];
        String parent = accounts.get(id)[1];
        for (int i = 0; i < 50 && accounts.containsKey(parent) && !parent.startsWith("AStd::"); i++) {
            name = accounts.get(parent)[0] + ":" + name;
            parent = accounts.get(parent)[1];
        }
        return name;
    }

    String currencyOf(String account) {
        String c = accounts.containsKey(account) ? accounts.get(account)[3] : "";
        return c.isEmpty() ? baseCurrency : c;
    }

    /** The payee's id; an unknown payee is added to PAYEES on the next insert. */
    String payeeId(String name, ResultBuffer r) {
        if (name == null || name.trim().isEmpty()) return "";
        String key = name.trim().toLowerCase(Locale.ROOT);
        String id = payees.get(key);
        if (id == null) {
            id = String.format(Locale.ROOT, "P%06d", nextPayee++);
            payees.put(key, id);
            newPayees.append("  <PAYEE id=\"").append(id).append("\" name=\"").append(esc(name.trim()))
                    .append("\" matchingenabled=\"0\" email=\"\" reference=\"\">\n   <ADDRESS street=\"\" city=\"\" postcode=\"\" state=\"\" telephone=\"\"/>\n  </PAYEE>\n");
            newPayeeCount++;
            r.kind++;
        }
        return id;
    }

    final StringBuilder newPayees = new StringBuilder();
    int newPayeeCount;

    String tagIds(String text) {
        if (text == null || text.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String t : text.split("[,;]")) {
            String id = tags.get(t.trim().toLowerCase(Locale.ROOT));
            if (id != null) sb.append("     <TAG id=\"").append(id).append("\"/>\n");
        }
        return sb.toString();
    }

    String newTxId() {
        return String.format(Locale.ROOT, "T%018d", nextTx++);
    }

    /**
     * The span of the transaction exported as txId, or else the one dated createdAt whose split on
     * the named account has the signed amount and whose payee has the given name.
     */
    int[] findOriginal(String xml, String txId, String account, long signedCents, long createdAt, String payee) {
        if (txId != null && !txId.isEmpty()) {
            int at = xml.indexOf("<TRANSACTION id=\"" + txId + "\"");
            if (at >= 0) return new int[] {at, xml.indexOf("</TRANSACTION>", at) + "</TRANSACTION>".length()};
        }
        String acc = findAccount(account, false, null);
        if (acc == null) return null;
        String payeeId = payee == null ? null : payees.get(payee.trim().toLowerCase(Locale.ROOT));
        String date = "postdate=\"" + day(createdAt) + "\"";
        String value = "value=\"" + fraction(signedCents, 100) + "\"";
        int txs = xml.indexOf("<TRANSACTIONS");
        int txsEnd = xml.indexOf("</TRANSACTIONS>");
        for (int at = xml.indexOf("<TRANSACTION ", txs); at >= 0 && at < txsEnd; at = xml.indexOf("<TRANSACTION ", at + 1)) {
            int end = xml.indexOf("</TRANSACTION>", at) + "</TRANSACTION>".length();
            String tx = xml.substring(at, end);
            if (!tx.substring(0, tx.indexOf('>')).contains(date)) continue;
            Matcher m = Pattern.compile("<SPLIT [^>]*>").matcher(tx);
            while (m.find()) {
                HashMap<String, String> s = attrs(m.group());
                if (acc.equals(s.get("account")) && sameValue(s.get("value"), signedCents)
                        && (payeeId == null || payeeId.equals(s.get("payee")))) {
                    return new int[] {at, end};
                }
            }
            if (tx.contains(value) && tx.contains("account=\"" + acc + "\"") && payeeId == null) return new int[] {at, end};
        }
        return null;
    }

    static boolean sameValue(String fraction, long cents) {
        if (fraction == null) return false;
        try {
            String[] p = fraction.split("/");
            long num = Long.parseLong(p[0]), den = p.length > 1 ? Long.parseLong(p[1]) : 1;
            return num * 100 == cents * den;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---- text ----

    /** Appends elements to the list element (creating it from a self-closed one), adding to count. */
    String insert(String xml, String list, String elements, int added) {
        if (newPayees.length() > 0 && list.equals("TRANSACTIONS")) {
            String payeeXml = newPayees.toString();
            newPayees.setLength(0);
            xml = insert(xml, "PAYEES", payeeXml, newPayeeCount);
            newPayeeCount = 0;
        }
        if (added == 0) return xml;
        Matcher selfClosed = Pattern.compile("<" + list + "(\\s[^>]*)?/>").matcher(xml);
        if (!xml.contains("</" + list + ">") && selfClosed.find()) {
            String open = selfClosed.group().substring(0, selfClosed.group().length() - 2) + ">";
            xml = xml.substring(0, selfClosed.start()) + open + "\n </" + list + ">" + xml.substring(selfClosed.end());
        }
        int close = xml.indexOf("</" + list + ">");
        if (close < 0) {
            int root = xml.lastIndexOf("</KMYMONEY-FILE>");
            if (root < 0) throw new IllegalStateException("Keine KMyMoney-Datei");
            xml = xml.substring(0, root) + " <" + list + " count=\"0\">\n </" + list + ">\n" + xml.substring(root);
            close = xml.indexOf("</" + list + ">");
        }
        int lineStart = xml.lastIndexOf('\n', close) + 1;
        xml = xml.substring(0, lineStart) + elements + xml.substring(lineStart);
        return setCount(xml, list, added);
    }

    static String setCount(String xml, String list, int delta) {
        Matcher m = Pattern.compile("<" + list + "(\\s[^>]*)?>").matcher(xml);
        if (!m.find()) return xml;
        String tag = m.group();
        String c = attrs(tag).get("count");
        if (c == null) return xml;
        long count = Math.max(0, Long.parseLong(c) + delta);
        return xml.substring(0, m.start()) + setAttr(tag, "count", String.valueOf(count)) + xml.substring(m.end());
    }

    static String setAttr(String tag, String name, String value) {
        Matcher m = Pattern.compile("\\s" + name + "=\"[^\"]*\"").matcher(tag);
        if (m.find()) return tag.substring(0, m.start()) + " " + name + "=\"" + esc(value) + "\"" + tag.substring(m.end());
        int end = tag.endsWith("/>") ? tag.length() - 2 : tag.endsWith(">") ? tag.length() - 1 : tag.length();
        return tag.substring(0, end) + " " + name + "=\"" + esc(value) + "\"" + tag.substring(end);
    }

    public static HashMap<String, String> attrs(String tag) {
        HashMap<String, String> out = new HashMap<>();
        int end = tag.indexOf('>');
        Matcher m = ATTR.matcher(end < 0 ? tag : tag.substring(0, end));
        while (m.find()) out.put(m.group(1), unesc(m.group(2)));
        return out;
    }

    static long number(String id) {
        String digits = id.replaceAll("\\D", "");
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String fraction(long num, long den) {
        long a = Math.abs(num), b = den;
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        long g = a == 0 ? den : a;
        return (num / g) + "/" + (den / g);
    }

    public static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(millis));
    }

    static String label(String payee, long cents) {
        return (payee == null || payee.isEmpty() ? "?" : payee) + " " + String.format(Locale.GERMANY, "%.2f", cents / 100.0);
    }

    public static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\n", "&#10;");
    }

    static String unesc(String s) {
        return s.replace("&#10;", "\n").replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&");
    }
}
