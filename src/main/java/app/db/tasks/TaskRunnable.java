/*
 * Runs one of many small jobs chosen by kind, with target and payload cast to whatever that kind
 * expects; a mismatched type throws ClassCastException when the job runs. Loading kinds query
 * through AppUtils.runInDatabase on the current thread, then post a new runnable carrying the
 * result to a Handler. Delivery kinds only cast the payload and call the target's accept. Some
 * chains stay inside this class: kind 13 posts kind 15, kind 26 posts kind 27, and LoadRunnable
 * posts kind 1. Kinds 0 and 25 and the default branch write to the database and post nothing.
 */
package app.db.tasks;

import android.os.Handler;

import app.reminders.Credentials;
import eventbus.EventBus;
import app.export.ExpenseHelper;
import app.export.ObjectFactory;
import app.http.AmountOkListener;
import app.i18n.model.TranslationResult;
import app.io.FontGlyphMapper;
import app.ledger.LedgerQueries;
import app.rules.AmountRule;
import app.rules.TransactionCandidate;
import app.ui.callbacks.AnalysisDataCallback;
import app.ui.callbacks.BookingEditCallback;
import app.ui.callbacks.BookingPayeeCallback;
import app.ui.callbacks.BudgetLoadCallback;
import app.ui.callbacks.DepotCallbacks;
import app.ui.callbacks.DepotChartHandler;
import app.ui.callbacks.FilterMenuListener;
import app.ui.callbacks.ReloadCallback;
import app.ui.callbacks.ResultCallback2;
import app.ui.callbacks.SecurityTxEditObserver;
import app.ui.callbacks.ActivityCallback;
import app.util3.AppUtils;
import query.TransactionQuery;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TaskRunnable implements Runnable {

    /**
     * Selects the switch branch in run. Values outside 0 to 28 go to the default branch, which
     * trims payload as a string and runs a TransactionQuery.
     */
    public final int kind;
    /**
     * Receiver of the work: a bus, helper, listener or callback, depending on kind.
     */
    public final Object target;
    /**
     * Argument for that work: a result to deliver, a callback to post to later, or input data.
     */
    public final Object payload;

    public TaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }


    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                EventBus bus = (EventBus) this.target;
                // Each array position becomes the sort position for the account kind stored there.
                // Example: {3, 1} stores kind 3 at position 0 and kind 1 at position 1. A null
                // array writes nothing.
                int[] entries = (int[]) this.payload;
                if(entries != null) {
                    for (int position = 0; position < entries.length; position++) {
                        int kind = entries[position];
                        AccountKindOrder order = new AccountKindOrder();
                        order.kind = kind;
                        order.sortPos = position;
                        AccountProvider helper = (AccountProvider) bus.second;
                        DbTransaction action = new DbTransaction(helper, 1, order);
                        // One runInDatabase call per entry, made with the same flag pair as the
                        // other writes in this class.
                        AppUtils.runInDatabase((AppDatabase_Impl) helper.store, false, true, action);
                    }
                }

                return;
            }

            // Kinds 1, 2, 4 to 8, 10, 12, 14 to 22, 24 and 27 only cast the payload and call
            // accept, with no database work. Kind 1 receives LoadRunnable's AccountGroup, which is
            // null when the requested id was not positive.
            case 1:
                ((ValueListener) this.target).accept((AccountGroup) this.payload);
                return;

            case 2:
                ((ValueListener) this.target).accept((int[]) this.payload);
                return;

            case 3: {
                LedgerQueries query = new LedgerQueries(10);
                EventBus bus = (EventBus) this.target;
                // The records are loaded on the thread running this job, before the post below.
                List records = (List) AppUtils.runInDatabase((AppDatabase_Impl) ((AccountProvider) bus.second).store, true, false, query);
                ResultCallback2 callback = (ResultCallback2) this.payload;
                // The query result goes on as ActivityCallback kind 24 through the bus's Handler.
                ActivityCallback runnable = new ActivityCallback(callback, 24, records);
                ((Handler) bus.fourth).post(runnable);
                return;
            }

            case 4:

                ((ValueListener) this.target).accept((NamedList) this.payload);
                return;

            case 5:

                ((BookingPayeeCallback) this.target).accept((String) this.payload);
                return;

            case 6:

                ((app.export.ActionCallback) this.target).accept((long[]) this.payload);
                return;

            case 7: {
                ((BookingPayeeCallback) this.target).accept((ArrayList) this.payload);
                return;
            }

            case 8: {
                ((BookingEditCallback) this.target).accept((ArrayList) this.payload);
                return;
            }

            case 9: {
                ExpenseHelper helper = (ExpenseHelper) this.target;
                AccountDao dao = (AccountDao) helper.database;
                // Query 17 runs against the AccountDao held as the helper's database. The list is
                // delivered through ListCallbackRunnable kind 1 on the helper's options Handler.
                LedgerQuery query = new LedgerQuery(17);
                List result = (List) AppUtils.runInDatabase(dao.database, true, false, query);
                ValueListener listener = (ValueListener) this.payload;
                ListCallbackRunnable runnable = new ListCallbackRunnable(listener, result, 1);
                ((Handler) helper.options).post(runnable);
                return;
            }

            case 10:
                ((ValueListener) this.target).accept((CoordinateSet) this.payload);
                return;


            case 11: {
                ExpenseHelper helper = (ExpenseHelper) this.target;
                // The closed-state map is built on this thread and reaches the listener through
                // MapCallbackTask kind 0 on the same Handler.
                HashMap map = helper.loadAccountClosedStates();
                ValueListener listener = (ValueListener) this.payload;
                MapCallbackTask runnable = new MapCallbackTask(listener, map, 0);
                ((Handler) helper.options).post(runnable);
                return;
            }

            case 12:
                ((BudgetLoadCallback) this.target).accept((List) this.payload);
                return;


            // Builds the price analysis data: one PriceSeries per joined title and category key,
            // filled from three queries, plus cash booking arrays from a fourth. The result is
            // posted as kind 15 to the AnalysisDataCallback in payload.
            case 13: {
                ExpenseHelper helper = (ExpenseHelper) this.target;
                CorrectionDao dao = (CorrectionDao) helper.database;
                DatabaseQueryMapper mapper = new DatabaseQueryMapper(0);
                // The four reads run one after another, as separate runInDatabase calls against
                // the same database.
                List bookings = (List) AppUtils.runInDatabase(dao.database, true, false, mapper);
                LedgerQuery query = new LedgerQuery(29);
                AppDatabase_Impl db = dao.database;
                List backups = (List) AppUtils.runInDatabase(db, true, false, query);
                List portfolioEvents = (List) AppUtils.runInDatabase(db, true, false, new DatabaseQueryMapper(1));
                List cashBookings = (List) AppUtils.runInDatabase(db, true, false, new DatabaseQueryMapper(3));
                // LinkedHashMaps keep first insertion order, so series appear in the PriceTable in
                // the order their key first shows up across bookings, then backups, then portfolio
                // events. The other four maps use the same keys.
                LinkedHashMap series = new LinkedHashMap();
                LinkedHashMap startTimes = new LinkedHashMap();
                LinkedHashMap startRates = new LinkedHashMap();
                LinkedHashMap endTimes = new LinkedHashMap();
                LinkedHashMap endRates = new LinkedHashMap();
                Iterator base = bookings.iterator();
                // Smallest backup timestamp seen; it stays Long.MAX_VALUE when there are no
                // backups.
                long earliest = Long.MAX_VALUE;
                while (base.hasNext()) {
                    BookingRecord bookingRecord = (BookingRecord) base.next();
                    // A key seen twice reuses its series, so the last booking for a key sets its
                    // currency and defaultRate. A null title becomes an empty currency.
                    PriceSeries entries = (PriceSeries) series.computeIfAbsent(PriceTable.joinKey(bookingRecord.title, bookingRecord.category), new ObjectFactory(10));
                    entries.currency = bookingRecord.title != null ? bookingRecord.title : "";
                    entries.defaultRate = bookingRecord.amount;
                }

                Iterator portfolio = backups.iterator();

                // The loop body runs once and leaves through the return at its end.
                while (true) {
                    while (portfolio.hasNext()) {
                        BackupRecord portfolioRecord = (BackupRecord) portfolio.next();
                        String key2 = PriceTable.joinKey(portfolioRecord.title, portfolioRecord.category);
                        PriceSeries entries = (PriceSeries) series.computeIfAbsent(key2, new ObjectFactory(11));
                        entries.currency = portfolioRecord.title != null ? portfolioRecord.title : "";
                        ((List) startTimes.computeIfAbsent(key2, new ObjectFactory(12))).add(portfolioRecord.timestamp);
                        ((List) startRates.computeIfAbsent(key2, new ObjectFactory(13))).add(portfolioRecord.amount);
                        if (portfolioRecord.timestamp < earliest) {
                            earliest = portfolioRecord.timestamp;
                        }
                    }

                    // The same iterator variable now walks the portfolio events, which feed the
                    // end lists instead.
                    portfolio = portfolioEvents.iterator();

                    while (portfolio.hasNext()) {
                        TaggedRecord taggedRecord = (TaggedRecord) portfolio.next();
                        String key2 = PriceTable.joinKey(taggedRecord.title, taggedRecord.category);
                        PriceSeries entries = (PriceSeries) series.computeIfAbsent(key2, new ObjectFactory(14));
                        entries.currency = taggedRecord.title != null ? taggedRecord.title : "";
                        ((List) endTimes.computeIfAbsent(key2, new ObjectFactory(15))).add(taggedRecord.timestamp);
                        ((List) endRates.computeIfAbsent(key2, new ObjectFactory(16))).add(taggedRecord.amount);
                    }

                    Iterator iter = series.entrySet().iterator();

                    while (iter.hasNext()) {
                        Map.Entry<String, PriceSeries> entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        PriceSeries entries = (PriceSeries) entry.getValue();
                        List startTimeList = (List) startTimes.get(key);
                        List startRateList;
                        // Keys without backups skip this step, leaving startTimes and startRates
                        // untouched.
                        if (startTimeList != null) {
                            startRateList = (List) startRates.get(key);
                            entries.startTimes = new long[startTimeList.size()];
                            entries.startRates = new double[startTimeList.size()];
                            double total = 0.0D;

                            // start rates are stored as running totals
                            for (int i = 0; i < startTimeList.size(); ++i) {
                                entries.startTimes[i] = (Long) startTimeList.get(i);
                                // Example: backup amounts 5.0, -2.0 and 4.0 become start rates
                                // 5.0, 3.0 and 7.0.
                                total += ((Double) startRateList.get(i)).doubleValue();
                                entries.startRates[i] = total;
                            }
                        }

                        // startTimeList and startRateList are reused for the end lists. End rates
                        // are copied as they are, not summed.
                        startTimeList = (List) endTimes.get(key);
                        if (startTimeList != null) {
                            startRateList = (List) endRates.get(key);
                            entries.endTimes = new long[startTimeList.size()];
                            entries.endRates = new double[startTimeList.size()];

                            for (int i = 0; i < startTimeList.size(); ++i) {
                                entries.endTimes[i] = (Long) startTimeList.get(i);
                                entries.endRates[i] = (Double) startRateList.get(i);
                            }
                        }
                    }

                    // A null cash booking list yields three empty arrays rather than an exception.
                    long[] bookingTimes = new long[cashBookings == null ? 0 : cashBookings.size()];
                    long[] bookingAmounts = new long[cashBookings == null ? 0 : cashBookings.size()];
                    long[] values = new long[cashBookings == null ? 0 : cashBookings.size()];

                    for (int i = 0; i < bookingTimes.length; ++i) {
                        ValueRecord cashRecord = (ValueRecord) cashBookings.get(i);
                        // Field names do not match roles here: a record's amount fills
                        // bookingTimes, fee fills bookingAmounts and tax fills values, all at the
                        // same index.
                        bookingTimes[i] = cashRecord.amount;
                        bookingAmounts[i] = cashRecord.fee;
                        values[i] = cashRecord.tax;
                    }

                    ArrayList<PriceSeries> selectedSeries = new ArrayList(series.values());
                    // With no backups the start time is 0 instead of Long.MAX_VALUE.
                    long start = earliest == Long.MAX_VALUE ? 0L : earliest;
                    PriceTable analysisData = new PriceTable(selectedSeries, start, bookingTimes, bookingAmounts, values);
                    AnalysisDataCallback callback = (AnalysisDataCallback) this.payload;
                    // Posting the PriceTable as kind 15 makes the callback's accept run on the
                    // helper's options Handler.
                    TaskRunnable runnable = new TaskRunnable(callback, 15, analysisData);
                    ((Handler) helper.options).post(runnable);
                    return;
                }
            }
            case 14:
                ((DepotCallbacks) this.target).accept((DepotData) this.payload);
                return;
            // Delivery end of kind 13.
            case 15:
                ((AnalysisDataCallback) this.target).accept((PriceTable) this.payload);
                return;
            case 16:
                ((SecurityTxEditObserver) this.target).accept((Transaction) this.payload);
                return;
            case 17:
                ((FilterMenuListener) this.target).accept((List) this.payload);
                return;
            case 18:
                ((ValueListener) this.target).accept((boolean[]) this.payload);
                return;
            case 19:
                ((DepotChartHandler) this.target).accept((ArrayList) this.payload);
                return;
            case 20:
                ((SecurityTxEditObserver) this.target).accept((ArrayList) this.payload);
                return;
            case 21:
                ((AmountOkListener) this.target).accept((ArrayList) this.payload);
                return;
            case 22:
                ((FilterMenuListener) this.target).accept((DepotData) this.payload);
                return;
            case 23: {
                Credentials credentials = (Credentials) this.target;
                FileStorage storage = (FileStorage) credentials.storage;
                DatabaseQueryMapper mapper = new DatabaseQueryMapper(7);
                List records = (List) AppUtils.runInDatabase(storage.database, true, false, mapper);
                ValueListener listener = (ValueListener) this.payload;
                // Records from query 7 on the credentials' file storage reach the listener through
                // ListCallbackRunnable kind 4 on the credentials' own Handler.
                ListCallbackRunnable runnable = new ListCallbackRunnable(listener, records, 4);
                credentials.handler.post(runnable);
                return;
            }
            case 24:
                ((AmountOkListener) this.target).accept((TranslationResult) this.payload);
                return;
            case 25: {

                FontGlyphMapper mapper = (FontGlyphMapper) this.target;
                TransactionCandidate candidate = (TransactionCandidate) this.payload;
                String key = candidate.label;
                AnalysisExtraDao dao = (AnalysisExtraDao) mapper.emptyMap;
                String payee = candidate.payee;
                // This write runs before the duplicate check, so it happens even when the insert
                // is then skipped.
                PortfolioQuery bookingActionCallback = new PortfolioQuery(1, key, payee);
                AppDatabase_Impl db = dao.database;
                AppUtils.runInDatabase(db, false, true, bookingActionCallback);

                // skip the insert when an identical entry is already stored
                for (TransactionCandidate entry : (ArrayList<TransactionCandidate>) mapper.loadEntries()) {
                    // Entries match only when payee, reference, label, rule and the incoming flag
                    // all agree. The stored entry's string fields and rule are dereferenced, so
                    // they must not be null.
                    if (!entry.payee.equals(payee) || !entry.reference.equals(candidate.reference) || !entry.label.equals(key)
                            || entry.incoming != candidate.incoming || !entry.rule.equals(candidate.rule)) {
                        continue;
                    }
                    Pager resolution = entry.resolution;
                    Pager candidateResolution = candidate.resolution;
                    // Resolutions match when both are null, or when both are present with equal
                    // AmountRule firsts and equal string seconds.
                    if (resolution == null ? candidateResolution == null
                            : candidateResolution != null && ((AmountRule) resolution.first).equals((AmountRule) candidateResolution.first)
                            && ((String) resolution.second).equals((String) candidateResolution.second)) {
                        return;
                    }
                }

                AccountEntry2 position = FontGlyphMapper.toEntity(candidate);
                // When toEntity returns null, nothing is inserted and the job ends quietly.
                if (position != null) {
                    AppUtils.runInDatabase(db, false, true, new InsertTask(dao, position, 1));

                    return;
                }

                return;
            }
            case 26: {
                // Query 19 runs on the SyntaxHelper's holder database, and its list is delivered
                // as kind 27 on the provider's Handler.
                LedgerQuery query = new LedgerQuery(19);
                AccountProvider helper = (AccountProvider) this.target;
                List result = (List) AppUtils.runInDatabase((AppDatabase_Impl) ((SyntaxHelper) helper.store).holder, true, false, query);
                ReloadCallback callback = (ReloadCallback) this.payload;
                TaskRunnable runnable = new TaskRunnable(callback, 27, result);
                helper.handler.post(runnable);
                return;
            }
            // Delivery end of kind 26.
            case 27:
                ((ReloadCallback) this.target).accept((List) this.payload);
                return;
            case 28: {
                // Same pattern with query 20, but the result goes out through DispatchTask kind 0.
                LedgerQuery query = new LedgerQuery(20);
                AccountProvider helper = (AccountProvider) this.target;
                List result = (List) AppUtils.runInDatabase((AppDatabase_Impl) ((SyntaxHelper) helper.store).holder, true, false, query);
                AnalysisDataCallback callback = (AnalysisDataCallback) this.payload;
                DispatchTask task = new DispatchTask(callback, 0, result);
                helper.handler.post(task);
                return;
            }
            default: {
                AccountProvider helper = (AccountProvider) this.target;
                // Payload must be a non-null String; surrounding whitespace is trimmed before the
                // value goes into the TransactionQuery write.
                String value = ((String) this.payload).trim();
                SyntaxHelper syntax = (SyntaxHelper) helper.store;
                TransactionQuery query = new TransactionQuery(value, 19);
                AppUtils.runInDatabase((AppDatabase_Impl) syntax.holder, false, true, query);
                return;
            }
        }


    }

}
