/*
 * Matches payees and places against stored correction records and ledger history, summarizes depot
 * transactions, saves transactions with their items, builds an OkHttp request and toggles a search
 * editor. The five untyped fields play a different role for each group of methods, and each method
 * casts them to the type it needs, so a helper must be filled for the role it is used in. For
 * example, buildRequest relies on the mode-2 constructor's layout plus a URL set by setUrl.
 * findMatch tries corrections that prioritize the name, then ledger entries for the payee, then
 * corrections that don't. findNearbyEntries merges records within 100 m into one list with one
 * entry per lowercased name. All database work goes through DBUtil.performBlocking, which blocks
 * the calling thread.
 */
package app.export;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.room.util.DBUtil;

import app.db.tasks.Account;
import app.db.tasks.AccountDao;
import app.db.tasks.AccountStatus;
import app.db.tasks.StateHolder;
import app.db.tasks.ParseState;
import app.db.tasks.BookingDao;
import app.db.tasks.CoordinateSet;
import app.db.tasks.CorrectionDao;
import app.db.tasks.CorrectionQuery;
import app.db.tasks.DbTransaction;
import app.db.tasks.QueryLoader;
import app.db.tasks.Row;
import app.db.tasks.BudgetEntity;
import app.db.tasks.StatementTemplates;
import app.db.tasks.LedgerQuery;
import app.db.tasks.ParseState;
import app.db.tasks.PayeeAmountQuery;
import app.db.tasks.PlaceUpdateTask;
import app.db.tasks.PortfolioQuery;
import app.db.tasks.DepotData;
import app.db.tasks.QueryLoader;
import app.db.tasks.QueryTask;
import app.db.tasks.NamedRange;
import app.db.tasks.TagUtils;
import app.db.tasks.Transaction;
import app.db.tasks.TransactionItem;
import app.db.tasks.ValueComparator;
import app.db.tasks.WebDavStore;
import app.ledger.LedgerQueries;
import app.receipt.ReceiptNames;
import app.ui.callbacks.EditStateListener;
import geo.GeoUtils;
import kotlin.text.StringsKt;
import matching.ClosestMatch;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import query.TransactionQuery;
import settings.AppSettings;
import app.range.FileReader2;
import ui.KeyboardUtils;

import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ExpenseHelper {
    /**
     * Untyped slots whose meaning depends on the caller: methods cast them to DAOs, views, a URL,
     * a method string, a body or a tag map, and a cast fails when the slot holds another type.
     */
    public Object store;
    public Object buffer;
    public Object options;
    public Object listener;
    public Object database;

    public ExpenseHelper(Object store, Object buffer, Object options, Object listener, Object database) {
        this.store = store;
        this.buffer = buffer;
        this.options = options;
        this.listener = listener;
        this.database = database;
    }

    /**
     * Mode 2 prepares request-building state: a tag map, the method "GET", and the object whose
     * b() result buildRequest uses as Headers. buffer, the URL slot, stays null until setUrl, so
     * buildRequest throws before that. Any other mode fills three empty lists and an AppSettings
     * instance.
     */
    public ExpenseHelper(int mode) {
        switch (mode) {
            case 2:
                database = new LinkedHashMap<>();
                store = "GET";
                options = new D4.l_2();
                return;
            default:
                buffer = new ArrayList<>();
                options = new ArrayList<>();
                listener = new ArrayList<>();
                database = new AppSettings();
                return;
        }
    }

    public ExpenseHelper() {}

    /**
     * Writes at most one hit into one of the two one-element output arrays and returns whether it
     * wrote anything; the other array is left untouched. The tiers run in a fixed order and the
     * first hit ends the search, so a name-prioritized correction beats any ledger entry.
     */
    public boolean findMatch(String payee, double[] location, HashSet excludedKeys, String type, ParseState[] ledgerMatchOut, CoordinateSet[] correctionMatchOut) {
        CoordinateSet match = this.findBestMatch(payee, true, location, excludedKeys, type);
        if (match != null) {
            correctionMatchOut[0] = match;
            return true;
        }

        ParseState ledgerMatch;
        // Only null or empty payees skip the ledger step; unlike findBestMatch, a payee of spaces
        // still runs the query.
        if (payee != null && !payee.isEmpty()) {
            WebDavStore store = (WebDavStore) this.store;
            TransactionQuery transactionQuery = new TransactionQuery(payee, 5);
            AppDatabase_Impl database = (AppDatabase_Impl) store.client;
            // Pipeline: rows for the payee, minus entries whose label is excluded, filtered by
            // kind, then reduced to the one nearest to location (or the first row).
            ledgerMatch = nearestEntry(filterEntriesByKind(type, excludeEntries((List) DBUtil.performBlocking(database, true, false, transactionQuery), excludedKeys)), location);
            // With no direct ledger hit, the closest known historical name found by ClosestMatch
            // is queried again through the same filters.
            if (ledgerMatch == null) {
                LedgerQueries ledgerQueries = new LedgerQueries(17);
                List historical = (List) DBUtil.performBlocking(database, true, false, ledgerQueries);
                String correction = ClosestMatch.find(payee, historical);
                if (correction != null) {
                    TransactionQuery correctedPayeeQuery = new TransactionQuery(correction, 5);
                    List correctedMatches = filterEntriesByKind(type, excludeEntries((List) DBUtil.performBlocking(database, true, false, correctedPayeeQuery), excludedKeys));
                    ledgerMatch = nearestEntry(correctedMatches, location);
                }
            }
        } else {
            ledgerMatch = null;
        }

        if (ledgerMatch != null) {
            ledgerMatchOut[0] = ledgerMatch;
            return true;
        }

        CoordinateSet nearbyMatch = this.findBestMatch(payee, false, location, excludedKeys, type);
        if (nearbyMatch != null) {
            correctionMatchOut[0] = nearbyMatch;
            return true;
        }
        return false;
    }

    /**
     * Returns the input list itself when there are no keys, not a copy. Otherwise it returns a new
     * list without records whose symbol, note or comment is one of the keys.
     */
    public static List excludeByKeys(List rows, HashSet excludedKeys) {
        if (excludedKeys.isEmpty()) {
            return rows;
        }
        ArrayList<CoordinateSet> filtered = new ArrayList<CoordinateSet>();
        for (CoordinateSet coordinateSet : (List<CoordinateSet>) rows) {
            if (matchesAnyKey(coordinateSet, excludedKeys)) continue;
            filtered.add(coordinateSet);
        }
        return filtered;
    }

    /**
     * Same contract as excludeByKeys for ledger entries, but only the label is checked against the
     * keys.
     */
    public static List excludeEntries(List rows, HashSet excludedKeys) {
        if (excludedKeys.isEmpty()) {
            return rows;
        }
        ArrayList<ParseState> filtered = new ArrayList<ParseState>();
        for (ParseState parseState : (List<ParseState>) rows) {
            if (excludedKeys.contains(parseState.label)) continue;
            filtered.add(parseState);
        }
        return filtered;
    }

    /**
     * A null kind returns the input list unchanged; otherwise only records accepted by matchesKind
     * are copied.
     */
    public static List filterByKind(String kind, List rows) {
        if (kind == null) {
            return rows;
        }
        ArrayList<CoordinateSet> filtered = new ArrayList<CoordinateSet>();
        for (CoordinateSet coordinateSet : (List<CoordinateSet>) rows) {
            if (!matchesKind(coordinateSet, kind)) continue;
            filtered.add(coordinateSet);
        }
        return filtered;
    }

    /**
     * Terms are compared with trimmed, Locale.ROOT-lowercased texts, so the set must already hold
     * lowercase strings. Null or empty terms return the input list unchanged.
     */
    public static List filterBySearchTerms(List rows, Set terms) {
        if (terms == null || terms.isEmpty()) {
            return rows;
        }
        ArrayList<CoordinateSet> filtered = new ArrayList<CoordinateSet>();
        for (CoordinateSet cs : (List<CoordinateSet>) rows) {
            boolean include = true;
            matched: {
                if (!terms.isEmpty() && cs != null) {
                    // kept when one of the texts is a search term, or when all of them are blank
                    String[] texts = {cs.symbol, cs.note, cs.comment};
                    boolean hasText = false;
                    for (int index = 0; index < 3; index++) {
                        String text = texts[index];
                        if (text != null && !text.trim().isEmpty()) {
                            if (terms.contains(text.trim().toLowerCase(Locale.ROOT))) {
                                // A hit leaves include true and skips the remaining texts.
                                break matched;
                            }
                            hasText = true;
                        }
                    }
                    // Example: with terms {"cafe"}, a record whose symbol is "Bakery" is dropped,
                    // one whose note is " Cafe " is kept, and one with all three texts blank is
                    // kept.
                    include = !hasText;
                }
            }
            if (include) {
                filtered.add(cs);
            }
        }
        return filtered;
    }

    /**
     * Returns null for a blank payee or when no candidate survives the filters. The trimmed name
     * is looked up first; only when that finds nothing is the closest name from the QueryTask list
     * used for a second lookup. Among several candidates with a location, the one with the
     * smallest minDistance wins. Candidates without coordinates report Double.MAX_VALUE, which
     * never beats the start value, so if none have coordinates the first candidate is returned.
     */
    public CoordinateSet findBestMatch(String payee, boolean prioritizeName, double[] location, HashSet excludedKeys, String type) {
        String normalized = payee == null ? "" : payee.trim();
        CoordinateSet match = null;
        if (normalized.isEmpty()) {
            return null;
        }
        AccountDao accountDao = (AccountDao) this.database;
        // The boolean goes to the query as 1 or 0; the same flag selects the name list and the
        // corrected lookup below.
        CorrectionQuery query = new CorrectionQuery(prioritizeName ? 1 : 0, 1, normalized);
        AppDatabase_Impl database = accountDao.database;
        List matches = (List) DBUtil.performBlocking(database, true, false, query);
        if (matches.isEmpty()) {
            String closest = ClosestMatch.find(normalized, (List) DBUtil.performBlocking(database, true, false, new QueryTask(prioritizeName ? 1 : 0, 3)));
            if (closest != null) {
                matches = (List) DBUtil.performBlocking(database, true, false, new CorrectionQuery(prioritizeName ? 1 : 0, 2, closest));
            }
        }
        ArrayList<CoordinateSet> candidates = new ArrayList<CoordinateSet>();
        for (CoordinateSet cs : (List<CoordinateSet>) matches) {
            if (!matchesAnyKey(cs, excludedKeys) && matchesKind(cs, type)) {
                candidates.add(cs);
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        if (candidates.size() > 1 && location != null) {
            double bestDistance = Double.MAX_VALUE;
            for (CoordinateSet cs : candidates) {
                double d = minDistance(location[0], location[1], cs);
                if (d >= bestDistance) continue;
                bestDistance = d;
                match = cs;
            }
            if (match != null) {
                return match;
            }
        }
        return candidates.get(0);
    }

    /**
     * A null kind or record accepts everything, as does any kind other than the three named ones.
     * "transfer" needs both note and comment filled, while "income" and "expense" each need either
     * one of their two fields.
     */
    public static boolean matchesKind(CoordinateSet coordinateSet, String string) {
        if (string == null || coordinateSet == null) {
            return true;
        }
        if ("transfer".equals(string)) {
            return !isBlank(coordinateSet.note) && !isBlank(coordinateSet.comment);
        }
        if ("income".equals(string)) {
            return !isBlank(coordinateSet.currency) || !isBlank(coordinateSet.isin);
        }
        if ("expense".equals(string)) {
            return !isBlank(coordinateSet.wkn) || !isBlank(coordinateSet.category);
        }
        return true;
    }

    /**
     * A blank GPS value returns the note unchanged, with null turned into "". Otherwise everything
     * from the first "GPS:" to the end is removed, together with the whitespace before it (the
     * (?s) flag lets .* cross line breaks), and the new location is appended. For example,
     * "Lunch\nGPS: 1,2" with "3,4" becomes "Lunch" plus the appended "GPS: 3,4".
     */
    public static String withGpsNote(String note, String gpsLocation) {
        if (gpsLocation == null || gpsLocation.trim().isEmpty()) {
            return note == null ? "" : note;
        }
        String clean = note == null ? "" : note;
        clean = clean.replaceAll("(?s)\\s*GPS:.*$", "");
        return ReceiptNames.appendNote(clean, "GPS: " + gpsLocation.trim());
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * The key is the trimmed, lowercased name and the first insert wins, so the order of calls
     * sets priority. Example: "Cafe " and then "cafe" yield one Account named "Cafe". Blank names
     * are skipped.
     */
    public static void addUniqueEntry(LinkedHashMap entries, String name, ParseState entry, CoordinateSet cs) {
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        String key = name.trim().toLowerCase(Locale.ROOT);
        if (!entries.containsKey(key)) {
            entries.put(key, new Account(name.trim(), entry, cs));
        }
    }

    /**
     * buy, reinvest and add add start to bought; sell and remove add start to sold; dividend adds
     * start when gross and end otherwise. Other kinds, including a null name treated as "", are
     * ignored. Example: buy 100, sell 40, and a dividend with start 10 and end 8 give (100, 40, 8)
     * when gross is false.
     */
    public static DepotData summarizeTransactions(long id, List transactions, boolean gross) {
        long bought = 0L;
        long sold = 0L;
        long dividends = 0L;
        for (NamedRange transaction : (List<NamedRange>) transactions) {
            String kind = transaction.name;
            if (kind == null) {
                kind = "";
            }
            if (!"buy".equals(kind) && !"reinvest".equals(kind) && !"add".equals(kind)) {
                if (!"sell".equals(kind) && !"remove".equals(kind)) {
                    if ("dividend".equals(kind)) {
                        dividends += gross ? transaction.start : transaction.end;
                    }
                    continue;
                }
                sold += transaction.start;
                continue;
            }
            bought += transaction.start;
        }
        return new DepotData(id, bought, sold, dividends);
    }

    /**
     * Keeps only records whose nearest point is at most 100 m away; records without points measure
     * Double.MAX_VALUE and drop out. Distances are keyed by identity, so distinct but equal
     * records each keep their own value for the ValueComparator.
     */
    public static ArrayList sortByDistance(double lat, double lon, List candidates) {
        ArrayList<CoordinateSet> nearby = new ArrayList<CoordinateSet>();
        IdentityHashMap<CoordinateSet, Double> distances = new IdentityHashMap<CoordinateSet, Double>();
        for (CoordinateSet coordinateSet : (List<CoordinateSet>) candidates) {
            double distance = minDistance(lat, lon, coordinateSet);
            if (distance > 100.0) continue;
            distances.put(coordinateSet, distance);
            nearby.add(coordinateSet);
        }
        Collections.sort(nearby, new ValueComparator(distances, 1));
        return nearby;
    }

    /**
     * Returns the smallest haversine distance in meters to any parsed point, or Double.MAX_VALUE
     * when the record has none.
     */
    public static double minDistance(double latitude, double longitude, CoordinateSet cs) {
        double best = Double.MAX_VALUE;
        for (double[] point : (ArrayList<double[]>) cs.parseCoordinates()) {
            double distance = GeoUtils.haversineMeters(latitude, longitude, point[0], point[1]);
            if (distance >= best) continue;
            best = distance;
        }
        return best;
    }

    /**
     * A null record or an empty key set never matches.
     */
    public static boolean matchesAnyKey(CoordinateSet coordinateSet, HashSet keys) {
        if (coordinateSet == null || keys.isEmpty()) {
            return false;
        }
        return keys.contains(coordinateSet.symbol) || keys.contains(coordinateSet.note) || keys.contains(coordinateSet.comment);
    }

    /**
     * transfer keeps visible entries, income keeps hidden compressed ones and expense keeps hidden
     * uncompressed ones. Null entries and unknown kinds are kept, and a null kind returns the
     * input list itself.
     */
    public static List filterEntriesByKind(String kind, List entries) {
        if (kind == null) {
            return entries;
        }
        ArrayList<ParseState> filtered = new ArrayList<ParseState>();
        for (ParseState parseState : (List<ParseState>) entries) {
            boolean include = true;
            if (parseState != null) {
                if ("transfer".equals(kind)) {
                    include = parseState.visible;
                } else if ("income".equals(kind)) {
                    include = !parseState.visible && parseState.isCompressed;
                } else if ("expense".equals(kind)) {
                    include = !parseState.visible && !parseState.isCompressed;
                }
            }
            if (!include) continue;
            filtered.add(parseState);
        }
        return filtered;
    }

    /**
     * Returns null for null or empty input. With a location it returns the entry nearest to it
     * among those whose summary parses to coordinates, keeping the earlier entry on ties. With no
     * location or no parsable summary it returns the first entry.
     */
    public static ParseState nearestEntry(List entries, double[] location) {
        ParseState best = null;
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        if (location != null) {
            double bestDistance = Double.MAX_VALUE;
            for (ParseState entry : (List<ParseState>) entries) {
                double[] coordinate = GeoUtils.parseCoordinates(entry.summary);
                if (coordinate == null) continue;
                double distance = GeoUtils.haversineMeters(location[0], location[1], coordinate[0], coordinate[1]);
                if (distance >= bestDistance) continue;
                bestDistance = distance;
                best = entry;
            }
            if (best != null) {
                return best;
            }
        }
        return (ParseState) entries.get(0);
    }

    /**
     * Accounts with decimals 1 (inside the usual range, as set by findNearbyEntries) come first in
     * their original order, followed by the rest sorted with ComparatorFactory(7). The result is a
     * new list.
     */
    public static ArrayList partitionAndSort(ArrayList accounts) {
        ArrayList<Account> selectedAccounts = new ArrayList<Account>();
        ArrayList<Account> visibleAccounts = new ArrayList<Account>();
        for (Account account : (ArrayList<Account>) accounts) {
            if (account.decimals == 1) {
                selectedAccounts.add(account);
                continue;
            }
            visibleAccounts.add(account);
        }
        Collections.sort(visibleAccounts, new ComparatorFactory(7));
        selectedAccounts.addAll(visibleAccounts);
        return selectedAccounts;
    }

    /**
     * The three sources are merged in order into an empty Transaction. mergeDetails only fills a
     * still-empty currency and still-empty item sides, so earlier sources take precedence.
     */
    public Transaction loadEntryDetails(String payee, String category, String currency) {
        Transaction result = new Transaction();
        CorrectionDao correctionDao = (CorrectionDao) this.database;
        PlaceUpdateTask priceQuery = new PlaceUpdateTask(2, payee, category, currency);
        AppDatabase_Impl database = correctionDao.database;
        this.mergeDetails(result, (Transaction) DBUtil.performBlocking(database, true, false, priceQuery));
        this.mergeDetails(result, (Transaction) DBUtil.performBlocking(database, true, false, new PortfolioQuery(7, payee, currency)));
        this.mergeDetails(result, (Transaction) DBUtil.performBlocking(database, true, false, new TransactionQuery(currency, 29)));
        return result;
    }

    /**
     * The amount is negated when not positive and clamped at 0, then divided by divisor and
     * rounded half up. Example: 250 with divisor 100 gives 2.5, which rounds to 3 and is stored;
     * 40 gives 0.4, which rounds to 0 and stores nothing. The booking is written in a write
     * transaction under the type "internal".
     */
    public void insertInternalBooking(int accountId, String name, boolean positive, long amount, int divisor) {
        long max = Math.max(0L, positive ? amount : -amount);
        if (max <= 0L) {
            return;
        }
        long round = Math.round((double) max / divisor);
        if (round <= 0L) {
            return;
        }
        BudgetEntity booking = new BudgetEntity(accountId, 0, name, positive, round, "internal");
        StatementTemplates bookingDao = (StatementTemplates) this.database;
        DbTransaction action = new DbTransaction(bookingDao, 6, booking);
        DBUtil.performBlocking((AppDatabase_Impl) bookingDao.prefs, false, true, action);
    }

    public void setUrl(String url) throws EOFException {
        // web socket schemes are mapped to their HTTP counterparts
        if (StringsKt.startsWith(url, "ws:", true)) {
            String rest = url.substring(3);
            url = "http:".concat(rest);
        } else if (StringsKt.startsWith(url, "wss:", true)) {
            String rest = url.substring(4);
            url = "https:".concat(rest);
        }
        J2.b_2 urlBuilder = new J2.b_2(1);
        urlBuilder.j(null, url);
        buffer = urlBuilder.b();
    }

    /**
     * Each child gets parentId in its value before insertion, so it refers to the parent. Null
     * children mean nothing is written.
     */
    public void saveLinkedEntries(long parentId, ParseState entry) {
        List linkedEntries = entry.children;
        if (linkedEntries == null) {
            return;
        }
        for (Row linkedEntry : (List<Row>) linkedEntries) {
            linkedEntry.value = parentId;
            ((AppDatabase) store).getWebDavStore().insertRecord(linkedEntry);
        }
    }

    /**
     * Stores a security transaction and then its lines. A stored value override for it (the first
     * of corrections) replaces its shares and amount.
     */
    public void saveLines(Transaction transaction, List corrections) {
        if (corrections != null && !corrections.isEmpty()) {
            app.db.tasks.SecurityTxValueOverrideEntity override = (app.db.tasks.SecurityTxValueOverrideEntity) corrections.get(0);
            transaction.amount = override.shares;
            transaction.balanceBefore = override.amountCents;
        }
        CorrectionDao correctionDao = (CorrectionDao) this.database;
        // The id returned by the insert is handed on, so the items are stored only after their
        // parent exists and can carry its id.
        long id = (Long) DBUtil.performBlocking(correctionDao.database, false, true,
                connection -> correctionDao.insertBinder.insertAndGetId(connection, transaction));
        saveTransactionItems(transaction, id);
    }

    /**
     * Sets the transaction's id. Each item gets the parent id in amountCents and its 0-based
     * position in count, and is written in its own write transaction, in list order.
     */
    public void saveTransactionItems(Transaction transaction, long id) {
        transaction.id = id;
        int position = 0;
        for (TransactionItem item : transaction.items) {
            item.amountCents = id;
            item.count = position;
            CorrectionDao correctionDao = (CorrectionDao) this.database;
            DbTransaction action = new DbTransaction(correctionDao, 13, item);
            DBUtil.performBlocking(correctionDao.database, false, true, action);
            position++;
        }
    }

    /**
     * transfer maps to (true, false) and income to (false, true); any other type, null included,
     * queries with (false, false).
     */
    public List findByType(String payee, String type) {
        boolean transfer = "transfer".equals(type);
        boolean income = !transfer && "income".equals(type);
        WebDavStore store = (WebDavStore) this.store;
        PayeeAmountQuery query = new PayeeAmountQuery(payee, transfer, income);
        return (List) DBUtil.performBlocking((AppDatabase_Impl) store.client, true, false, query);
    }

    /**
     * Throws IllegalStateException until setUrl has stored a URL. Non-empty tags are copied into
     * an unmodifiable map, so later changes to the tag map don't reach the built Request; an empty
     * map uses the shared Q3.t_2.c value instead.
     */
    public Request buildRequest() {
        HttpUrl url = (HttpUrl) this.buffer;
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        String method = (String) this.store;
        Headers headers = ((D4.l_2) this.options).b();
        RequestBody body = (RequestBody) this.listener;
        Map tags = (LinkedHashMap) this.database;
        Map immutableTags;
        if (tags.isEmpty()) {
            immutableTags = Q3.t_2.c;
        } else {
            immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
        }
        return new Request(url, method, headers, body, immutableTags);
    }

    /**
     * Duplicate keys from the query collapse into one set entry.
     */
    public HashSet loadExcludedKeys() {
        LedgerQueries query = new LedgerQueries(8);
        List keys = (List) DBUtil.performBlocking(((BookingDao) buffer).database, true, false, query);
        return new HashSet<>(keys);
    }

    /** Header search: closes the editor only when nothing is typed in it. */
    public void closeIfEmpty() {
        EditText editor = (EditText) this.buffer;
        // Null text or text of only whitespace counts as empty.
        if (editor.getText() == null || editor.getText().toString().trim().isEmpty()) {
            closeEditor();
        }
    }

    /**
     * Hides the keyboard while the editor is still visible, then clears focus, hides the editor,
     * shows the TextView kept in store and tells the listener editing has ended.
     */
    public void closeEditor() {
        View editor = (EditText) this.buffer;
        KeyboardUtils.hideKeyboard(editor);
        editor.clearFocus();
        editor.setVisibility(View.GONE);
        ((TextView) store).setVisibility(View.VISIBLE);
        Boolean editing = Boolean.FALSE;
        ((EditStateListener) listener).accept(editing);
    }

    /**
     * A null source is ignored. A still-empty currency is taken from the source even when both
     * item sides are already filled. Items are loaded only if at least one side is empty.
     */
    public void mergeDetails(Transaction target, Transaction source) {
        if (source == null) {
            return;
        }
        if (target.currency.isEmpty()) {
            target.currency = source.currency;
        }
        boolean noIncoming = target.filterItems(true).isEmpty();
        boolean noOutgoing = target.filterItems(false).isEmpty();
        if (!noIncoming && !noOutgoing) {
            return;
        }
        long sourceId = source.id;
        CorrectionDao correctionDao = (CorrectionDao) this.database;
        QueryLoader query = new QueryLoader(19, sourceId);
        // only sides that are still empty are copied over
        for (TransactionItem item : (List<TransactionItem>) DBUtil.performBlocking(correctionDao.database, true, false, query)) {
            boolean incoming = item.income;
            // Example: a target that has outgoing items but no incoming ones receives only the
            // source's incoming items.
            if (incoming ? !noIncoming : !noOutgoing) {
                continue;
            }
            // Copies keep description, label, count and flag but take 0 for the third argument
            // instead of the source's value.
            target.items.add(new TransactionItem(incoming, item.description, 0L, item.label, item.count, item.flag));
        }
    }

    public void addHeader(String name, String value) {
        R5.t_2.l(name);
        R5.t_2.m(value, name);
        ((D4.l_2) this.options).a(name, value);
    }

    /**
     * Differs from addHeader only by calling d(name) before a(name, value), so earlier values
     * under that name don't stay next to the new one.
     */
    public void setHeader(String name, String value) {
        D4.l_2 headers = (D4.l_2) this.options;
        R5.t_2.l(name);
        R5.t_2.m(value, name);
        headers.d(name);
        headers.a(name, value);
    }

    /**
     * Maps each non-empty account name to its closed flag. Example: if "Cash" appears once as
     * closed and once as open, it ends up absent; repeated equal flags keep the name.
     */
    public HashMap loadAccountClosedStates() {
        HashMap states = new HashMap<>();
        HashSet ambiguousNames = new HashSet<>();
        LedgerQuery loader = new LedgerQuery(12);
        for (AccountStatus stateRecord : (List<AccountStatus>) DBUtil.performBlocking((AppDatabase_Impl) ((StateHolder) buffer).target, true, false, loader)) {
            String name = stateRecord.name;
            if (name != null && !name.isEmpty()) {
                Boolean previous = (Boolean) states.put(stateRecord.name, stateRecord.closed);
                if (previous != null && previous.booleanValue() != stateRecord.closed) {
                    ambiguousNames.add(stateRecord.name);
                }
            }
        }
        // names that appear with both states are dropped
        states.keySet().removeAll(ambiguousNames);
        return states;
    }

    /**
     * The checks are case-sensitive string comparisons. An empty method, a null body for POST,
     * PUT, PATCH, PROPPATCH or REPORT, and a body for a method that R5.t_2.R rejects each throw
     * IllegalArgumentException. The method is stored in store and the body in listener, which is
     * where buildRequest reads them.
     */
    public void setMethod(String method, RequestBody body) {
        if (method.length() <= 0) {
            throw new IllegalArgumentException("method.isEmpty() == true");
        }
        if (body == null) {
            if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH")
                    || method.equals("REPORT")) {
                String message = app.text.Strings.concat("method ", method, " must have a request body.");
                throw new IllegalArgumentException(message.toString());
            }
        } else if (!R5.t_2.R(method)) {
            String message = app.text.Strings.concat("method ", method, " must not have a request body.");
            throw new IllegalArgumentException(message.toString());
        }
        store = method;
        this.listener = body;
    }

    /**
     * Builds one entry per lowercased name in priority order: QueryTask(1, 4) records, then ledger
     * history, then QueryTask(0, 4) records, each limited to 100 m and sorted. When referenceTime
     * is positive, every result also receives a status in decimals and a rate.
     */
    public ArrayList findNearbyEntries(double searchLatitude, double searchLongitude, HashSet excludedKeys, Set searchTerms, String type, long referenceTime, String amountType) {
        LinkedHashMap nearestMap = new LinkedHashMap<>();
        AccountDao accountDao = (AccountDao) this.database;
        QueryTask query = new QueryTask(1, 4);
        AppDatabase_Impl database = accountDao.database;
        // Filters run as exclusion keys, then kind, then search terms, then the 100 m distance cut
        // with sorting.
        for (CoordinateSet cs : (ArrayList<CoordinateSet>) sortByDistance(searchLatitude, searchLongitude, filterBySearchTerms(filterByKind(type, excludeByKeys((List) DBUtil.performBlocking(database, true, false, query), excludedKeys)), searchTerms))) {
            addUniqueEntry(nearestMap, cs.code, null, cs);
        }
        LedgerQueries historyQuery = new LedgerQueries(18);
        List history = filterEntriesByKind(type, excludeEntries((List) DBUtil.performBlocking((AppDatabase_Impl) ((WebDavStore) this.store).client, true, false, historyQuery), excludedKeys));
        if (searchTerms != null && !searchTerms.isEmpty()) {
            ArrayList hinted = new ArrayList<>();
            for (ParseState parseState : (List<ParseState>) history) {
                if (!searchTerms.isEmpty()) {
                    if (parseState == null) {
                        continue;
                    }
                    String label = parseState.label;
                    // History entries match on their trimmed, lowercased label only.
                    if (label == null || !searchTerms.contains(label.trim().toLowerCase(Locale.ROOT))) {
                        continue;
                    }
                }
                hinted.add(parseState);
            }
            history = hinted;
        }
        ArrayList nearbyHistory = new ArrayList<>();
        IdentityHashMap nearbyHistoryDistances = new IdentityHashMap<>();
        for (ParseState parseState : (List<ParseState>) history) {
            double[] coordinate = GeoUtils.parseCoordinates(parseState.summary);
            // Entries whose summary does not parse to coordinates can't be placed and are dropped.
            if (coordinate == null) continue;
            double distance = GeoUtils.haversineMeters(searchLatitude, searchLongitude, coordinate[0], coordinate[1]);
            if (distance <= 100.0) {
                nearbyHistoryDistances.put(parseState, distance);
                nearbyHistory.add(parseState);
            }
        }
        Collections.sort(nearbyHistory, new ValueComparator(nearbyHistoryDistances, 0));
        for (ParseState parseState : (ArrayList<ParseState>) nearbyHistory) {
            addUniqueEntry(nearestMap, parseState.name, parseState, null);
        }
        for (CoordinateSet cs : (ArrayList<CoordinateSet>) sortByDistance(searchLatitude, searchLongitude,
                filterBySearchTerms(filterByKind(type, excludeByKeys((List) DBUtil.performBlocking(database, true, false, new QueryTask(0, 4)), excludedKeys)), searchTerms))) {
            addUniqueEntry(nearestMap, cs.code, null, cs);
        }
        ArrayList results = new ArrayList<>(nearestMap.values());
        if (referenceTime > 0L) {
            for (Account nearestEntry : (ArrayList<Account>) results) {
                String historicalId = nearestEntry.name;
                List candidates = (List) DBUtil.performBlocking(database, true, false, new TransactionQuery(historicalId, 17));
                CoordinateSet coordinateSet;
                if (candidates != null) {
                    coordinateSet = null;
                    // The first ready candidate wins; without one, the first non-null candidate
                    // supplies the range.
                    for (CoordinateSet candidate : (List<CoordinateSet>) candidates) {
                        if (candidate == null) continue;
                        if (candidate.ready) {
                            coordinateSet = candidate;
                            break;
                        }
                        if (coordinateSet == null) {
                            coordinateSet = candidate;
                        }
                    }
                } else {
                    coordinateSet = null;
                }
                float[] historicalZoomRange;
                if (coordinateSet == null) {
                    // With no candidate, the range 10 to 90 is used.
                    historicalZoomRange = new float[]{10.0f, 90.0f};
                } else {
                    historicalZoomRange = new float[]{coordinateSet.minZoom, coordinateSet.maxZoom};
                }
                List values = this.findByType(nearestEntry.name, amountType);
                float minZoom = historicalZoomRange[0];
                float maxZoom = historicalZoomRange[1];
                long[] sortedTimes = TagUtils.toSortedLongArray(values);
                // 1: inside the usual range, 2: outside of it, 3: too little history
                int status;
                // Fewer than 5 values give status 3. Otherwise the bounds are ordered with min and
                // max, so a reversed range still works, and the status is 1 when referenceTime
                // lies between the two looked-up values inclusive, and 2 when it doesn't.
                if (sortedTimes.length >= 5 && referenceTime > 0L) {
                    float lower = Math.min(minZoom, maxZoom);
                    float upper = Math.max(minZoom, maxZoom);
                    long valueAtLower = FileReader2.valueAt(sortedTimes, lower);
                    long valueAtUpper = FileReader2.valueAt(sortedTimes, upper);
                    status = referenceTime >= valueAtLower && referenceTime <= valueAtUpper ? 1 : 2;
                } else {
                    status = 3;
                }
                // partitionAndSort later puts entries with status 1 first.
                nearestEntry.decimals = status;
                minZoom = historicalZoomRange[0];
                maxZoom = historicalZoomRange[1];
                sortedTimes = TagUtils.toSortedLongArray(values);
                // how far the value lies outside the usual range, 1.0 inside it
                double rate;
                if (sortedTimes.length >= 5 && referenceTime > 0L) {
                    float lower = Math.min(minZoom, maxZoom);
                    float upper = Math.max(minZoom, maxZoom);
                    long valueAtLower = FileReader2.valueAt(sortedTimes, lower);
                    long valueAtUpper = FileReader2.valueAt(sortedTimes, upper);
                    // Example: with an upper value of 200, a reference of 300 gives 1.5; with a
                    // lower value of 100, a reference of 50 gives 2.0. The outer check keeps
                    // referenceTime above 0, so the last branch never divides by zero. Too little
                    // history also yields 2.0.
                    if (referenceTime > valueAtUpper && valueAtUpper > 0L) {
                        rate = (double) referenceTime / (double) valueAtUpper;
                    } else if (referenceTime >= valueAtLower) {
                        rate = 1.0;
                    } else {
                        rate = (double) valueAtLower / (double) referenceTime;
                    }
                } else {
                    rate = 2.0;
                }
                nearestEntry.rate = rate;
            }
        }
        return results;
    }
}
