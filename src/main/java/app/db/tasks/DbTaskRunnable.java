package app.db.tasks;

import app.ui.callbacks.BookingEditCallback;
import app.ui.callbacks.BookingSaveCallback;
import app.ui.callbacks.DepotCallbacks;
import app.ui.callbacks.DepotChartListener;
import app.ui.callbacks.DispatchRunnable;
import app.ui.callbacks.MainActivityCallback;
import app.ui.callbacks.MainActivityListener;
import app.ui.callbacks.ActivityCallback;

import android.content.Context;
import android.os.Handler;

import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.dialogs.DialogHolder;
import app.events.EventCallback;
import app.export.ExpenseHelper;
import app.i18n.TranslationMerger;
import app.languages.TranslationRepository;
import app.notify.SecurityNotifier;
import I3.AppSettings;
import app.sql.SqlUtils;
import app.io.FontGlyphMapper;
import app.translation.TranslationBundle;
import app.translation.TranslationChecker;
import app.http.AmountOkListener;
import app.util3.AppUtils;
import query.TransactionQuery;

/**
 * Runs one of several background jobs, chosen by type. Each case casts owner, input and extra to
 * the types that case expects, so a mismatched constructor call fails with ClassCastException only
 * when run. Most cases do their database work on the current thread and then post a callback
 * through a Handler held by the owner.
 */
public final class DbTaskRunnable implements Runnable {
    public final int type;
    public final Object owner;
    public final Object input;
    public final Object extra;

    /**
     * The argument order (owner, input, extra, type) differs from the field order. The type comes
     * last.
     */
    public DbTaskRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.type = i;
        this.owner = obj;
        this.input = obj2;
        this.extra = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                ExpenseHelper expenseHelper = (ExpenseHelper) this.owner;
                BookingStore store = (BookingStore) expenseHelper.database;
                String str = (String) this.input;
                TransactionQuery transactionQuery = new TransactionQuery(str, 22);
                Long l = (Long) AppUtils.runInDatabase((AppDatabase_Impl) store.db, true, false, transactionQuery);
                // A null query result is reported as 0.
                long longValue = l == null ? 0L : l.longValue();
                LongResultRunnable longResultRunnable = new LongResultRunnable(0, longValue, (DepotChartListener) this.extra);
                ((Handler) expenseHelper.options).post(longResultRunnable);
                return;
            case 1:
                ExpenseHelper expenseHelper1 = (ExpenseHelper) this.owner;
                HashMap hashMap = new HashMap();
                BookingStore bookingStore = (BookingStore) expenseHelper1.database;
                String str2 = (String) this.input;
                List<CommodityRecord> commoditiesByTag = bookingStore.getCommoditiesByTag(str2);
                for (CommodityRecord commodityRecord : commoditiesByTag) {
                    // If two commodity records share a title, the later one wins.
                    hashMap.put(commodityRecord.title, commodityRecord.amount);
                }
                List<SplitRecord> splitsByTag = bookingStore.getSplitsByTag(str2);
                long j = 0;
                for (SplitRecord splitRecord : splitsByTag) {
                    // Value in hundredths: price × split amount × 100, rounded per split. A
                    // category with no commodity counts as 0. Example: price 12.5 and amount 3
                    // give 3750.
                    j += Math.round((hashMap.containsKey(splitRecord.category) ? ((Double) hashMap.get(splitRecord.category)).doubleValue() : 0.0d) * splitRecord.amount * 100.0d);
                }
                DepotQueryKey portfolioQueryKey = new DepotQueryKey(str2, 4);
                List portfolioByTag = (List) AppUtils.runInDatabase((AppDatabase_Impl) bookingStore.db, true, false, portfolioQueryKey);
                AppSettings appSettings = new AppSettings((Context) expenseHelper1.buffer);
                // j is the rounded total in hundredths computed above.
                PortfolioSummary portfolioSummary = ExpenseHelper.summarizePortfolio(j, portfolioByTag, appSettings.getSummaryOption());
                SummaryRunnable summaryRunnable = new SummaryRunnable((DepotCallbacks) this.extra, 14, portfolioSummary);
                ((Handler) expenseHelper1.options).post(summaryRunnable);
                return;
            case 2:
                ExpenseHelper expenseHelper2 = (ExpenseHelper) this.owner;
                // Input and extra are parallel lists. Entry i of extra is the booking for
                // transaction i, or null for none, so extra must be at least as long as input.
                for (int i = 0; i < ((ArrayList) this.input).size(); i++) {
                    SecurityTx securityTx = (SecurityTx) ((ArrayList) this.input).get(i);
                    ParseState booking = (ParseState) ((ArrayList) this.extra).get(i);
                    // Marked processed even when no booking is created for it.
                    securityTx.processed = true;
                    if (booking != null) {
                        AppDatabase appDatabase = (AppDatabase) expenseHelper2.store;
                        // The payee text is stored before the booking itself.
                        ActionModeCallbackAdapter payees = appDatabase.getActionModeCallbackAdapter();
                        NameEntry payee = new NameEntry();
                        payee.name = booking.payee;
                        AppUtils.runInDatabase((AppDatabase_Impl) payees.lock, false, true, new DbTransaction(payees, 10, payee));
                        long jG = appDatabase.getWebDavStore().insertBooking(booking);
                        // bookingId must be set before linkBooking and applySecurity run, so they
                        // see the new row id.
                        securityTx.bookingId = jG;
                        expenseHelper2.linkBooking(jG, booking);
                    }
                    expenseHelper2.applySecurity(securityTx, ((BookingStore) expenseHelper2.database).resolveSecurity(securityTx));
                }
                return;
            case 3:
                ExpenseHelper expenseHelper3 = (ExpenseHelper) this.owner;
                ArrayList arrayList = new ArrayList();
                for (String[] strArr : (ArrayList<String[]>) this.input) {
                    // A null row yields a null result, which keeps the output index-aligned with
                    // the input.
                    arrayList.add(strArr == null ? null : expenseHelper3.computeAmount(strArr[0], strArr[1], strArr[2]));
                }
                SummaryRunnable summaryRunnable2 = new SummaryRunnable((AmountOkListener) this.extra, 21, arrayList);
                ((Handler) expenseHelper3.options).post(summaryRunnable2);
                return;
            case 4:
                ExpenseHelper expenseHelper4 = (ExpenseHelper) this.owner;
                HashMap hashMap2 = new HashMap();
                BookingStore bookingStore2 = (BookingStore) expenseHelper4.database;
                String str3 = (String) this.input;
                List<CommodityRecord> commoditiesByTag2 = bookingStore2.getCommoditiesByTag(str3);
                for (CommodityRecord commodityRecord2 : commoditiesByTag2) {
                    hashMap2.put(commodityRecord2.title, commodityRecord2.amount);
                }
                List<SplitRecord> splitsByTag2 = bookingStore2.getSplitsByTag(str3);
                ArrayList arrayList2 = new ArrayList();
                for (SplitRecord splitRecord2 : splitsByTag2) {
                    double dDoubleValue = hashMap2.containsKey(splitRecord2.category) ? ((Double) hashMap2.get(splitRecord2.category)).doubleValue() : 0.0d;
                    // Same valuation as type 1, kept per split instead of summed. Example: amount
                    // 3 at price 12.5 gives 3750.
                    arrayList2.add(new AccountEntry(splitRecord2.tag, splitRecord2.account, splitRecord2.category, dDoubleValue, splitRecord2.amount, Math.round(splitRecord2.amount * dDoubleValue * 100.0d)));
                }
                ResultRunnable resultRunnable = new ResultRunnable((ValueListener) this.extra, arrayList2, 1);
                ((Handler) expenseHelper4.options).post(resultRunnable);
                return;
            case 5:
                TranslationRepository translationRepository = (TranslationRepository) this.owner;
                ArrayList arrayList3 = new ArrayList();
                ExpenseHelper holder = (ExpenseHelper) this.input;
                // LinkedHashMap keeps insertion order, so the entries are stored in the order they
                // were added.
                Iterator it = ((LinkedHashMap) holder.options).entrySet().iterator();
                while (true) {
                    boolean zHasNext = it.hasNext();
                    String str4 = (String) holder.store;
                    if (!zHasNext) {
                        TableStoreHelper tableStoreHelper = (TableStoreHelper) translationRepository.database;
                        DepotQueryKey clearQueryKey = new DepotQueryKey(str4, 6);
                        AppDatabase_Impl appDatabase_Impl = (AppDatabase_Impl) tableStoreHelper.db;
                        // Entries for this language code are removed before the new set is
                        // inserted, so keys missing from the map do not survive. The language info
                        // is saved only after both steps.
                        AppUtils.runInDatabase(appDatabase_Impl, false, true, clearQueryKey);
                        AppUtils.runInDatabase(appDatabase_Impl, false, true, new DbTransaction(tableStoreHelper, 18, arrayList3));
                        tableStoreHelper.saveLanguage(new LanguageInfo(str4, (String) holder.database, (String) holder.buffer, (String) holder.listener));
                        ActivityCallback uiActionRunnable = (ActivityCallback) this.extra;
                        ((Handler) translationRepository.listener).post(uiActionRunnable);
                        return;
                    }
                    Map.Entry entry = (Map.Entry) it.next();
                    arrayList3.add(new TranslationEntry(str4, (String) entry.getKey(), (String) entry.getValue()));
                }
            case 6:
                String str5 = (String) this.input;
                TranslationRepository translationRepository2 = (TranslationRepository) this.owner;
                TranslationBundle translationBundle = null;
                try {
                    boolean isDefault = TranslationChecker.isDefaultLanguage(str5);
                    TableStoreHelper tableStoreHelper2 = (TableStoreHelper) translationRepository2.database;
                    List list;
                    LanguageInfo languageInfo;
                    // The default language has no override list and no language info. Only the two
                    // base lists are merged.
                    if (isDefault) {
                        list = null;
                        languageInfo = null;
                    } else {
                        DepotQueryKey languageQueryKey = new DepotQueryKey(str5, 7);
                        AppDatabase_Impl appDatabase_Impl2 = (AppDatabase_Impl) tableStoreHelper2.db;
                        list = (List) AppUtils.runInDatabase(appDatabase_Impl2, true, false, languageQueryKey);
                        languageInfo = null;
                        // Takes the first stored language whose code matches. If none matches,
                        // languageInfo stays null.
                        Iterator it2 = ((List) AppUtils.runInDatabase(appDatabase_Impl2, true, false, new TransactionQueryIndex(7))).iterator();
                        while (it2.hasNext()) {
                            LanguageInfo candidate = (LanguageInfo) it2.next();
                            if (candidate.code.equals(str5)) {
                                languageInfo = candidate;
                                break;
                            }
                        }
                    }
                    AppDatabase_Impl appDatabase_Impl3 = (AppDatabase_Impl) tableStoreHelper2.db;
                    translationBundle = TranslationMerger.merge((List) AppUtils.runInDatabase(appDatabase_Impl3, true, false, new DepotQueryKey("de", 7)), (List) AppUtils.runInDatabase(appDatabase_Impl3, true, false, new DepotQueryKey("en", 7)), list, languageInfo);
                } catch (Exception e) {
                    // on failure the callback receives null
                }
                // The callback is posted even after a failure, and then receives null.
                SummaryRunnable summaryRunnable3 = new SummaryRunnable((AmountOkListener) this.extra, 24, translationBundle);
                ((Handler) translationRepository2.listener).post(summaryRunnable3);
                return;
            case 7:
                BookingHelper bookingHelper = (BookingHelper) this.owner;
                String str6 = (String) this.input;
                // A null filter is queried as an empty string.
                String filter = str6 == null ? "" : str6;
                BookingDbHolder bookingDbHolder1 = (BookingDbHolder) bookingHelper.source;
                TransactionQuery transactionQuery1 = new TransactionQuery(filter, 20);
                List list1 = (List) AppUtils.runInDatabase((AppDatabase_Impl) bookingDbHolder1.db, true, false, transactionQuery1);
                PostedResult postedResult2 = new PostedResult((MainActivityCallback) this.extra, 1, list1);
                ((Handler) bookingHelper.handler).post(postedResult2);
                return;
            case 8:
                BookingHelper bookingHelper2 = (BookingHelper) this.owner;
                BookingDbHolder bookingDbHolder3 = (BookingDbHolder) bookingHelper2.source;
                BookingDeleteRunnable bookingDeleteRunnable = new BookingDeleteRunnable(bookingDbHolder3, (PlaceEntry) this.input, 1);
                AppUtils.runInDatabase((AppDatabase_Impl) bookingDbHolder3.db, false, true, bookingDeleteRunnable);
                EventCallback eventCallback = (EventCallback) this.extra;
                ((Handler) bookingHelper2.handler).post(eventCallback);
                return;
            case 9:
                ReceiptHelper receiptHelper = (ReceiptHelper) this.owner;
                String key = (String) this.input;
                // Input and extra must be non-null, since both are trimmed. Key and value are
                // stored trimmed.
                StringEntry stringEntry = new StringEntry(key.trim());
                EventBus eventBus = receiptHelper.eventBus;
                eventBus.insert(stringEntry);
                String trimmedKey = key.trim();
                String trimmedValue = ((String) this.extra).trim();
                ValueEntry valueEntry = new ValueEntry(0, trimmedValue, trimmedKey);
                AppDatabase_Impl appDatabase_Impl6 = (AppDatabase_Impl) eventBus.db;
                AppUtils.runInDatabase(appDatabase_Impl6, false, true, valueEntry);
                return;
            case 10:
                ReceiptHelper receiptHelper2 = (ReceiptHelper) this.owner;
                List sums = receiptHelper2.bookings.getSumByTag((String) this.input);
                receiptHelper2.handler.post(new PostedResult((BookingEditCallback) this.extra, 13, sums));
                return;
            case 11:
                ReceiptHelper receiptHelper3 = (ReceiptHelper) this.owner;
                EventBus eventBus2 = receiptHelper3.eventBus;
                // Null or blank names are skipped. Every query below uses the trimmed name, and
                // the glyph mapper is refreshed after its own table has changed.
                for (String str7 : (ArrayList<String>) this.input) {
                    if (str7 != null && !str7.trim().isEmpty()) {
                        String strTrim = str7.trim();
                        DatabaseHolder databaseHolder = receiptHelper3.bookings;
                        TransactionQuery transactionQuery2 = new TransactionQuery(strTrim, 6);
                        AppDatabase_Impl appDatabase_Impl7 = (AppDatabase_Impl) databaseHolder.db;
                        AppUtils.runInDatabase(appDatabase_Impl7, false, true, transactionQuery2);
                        TransactionQuery transactionQuery3 = new TransactionQuery(str7.trim(), 8);
                        AppUtils.runInDatabase(appDatabase_Impl7, false, true, transactionQuery3);
                        BookingDbHolder bookingDbHolder = receiptHelper3.bookingDbHolder;
                        TransactionQuery transactionQuery4 = new TransactionQuery(str7.trim(), 18);
                        AppUtils.runInDatabase((AppDatabase_Impl) bookingDbHolder.db, false, true, transactionQuery4);
                        TransactionQuery transactionQuery5 = new TransactionQuery(str7.trim(), 1);
                        AppUtils.runInDatabase((AppDatabase_Impl) eventBus2.db, false, true, transactionQuery5);
                        FontGlyphMapper fontGlyphMapper = receiptHelper3.glyphMapper;
                        AccountEntryDao accountEntryDao2 = (AccountEntryDao) fontGlyphMapper.dao;
                        TransactionQuery transactionQuery6 = new TransactionQuery(str7.trim(), 15);
                        AppUtils.runInDatabase((AppDatabase_Impl) accountEntryDao2.db, false, true, transactionQuery6);
                        fontGlyphMapper.refresh();
                    }
                }
                // Second list, handled the same way: null or blank entries are skipped and the
                // trimmed value is used.
                for (String str8 : (ArrayList<String>) this.extra) {
                    if (str8 != null && !str8.trim().isEmpty()) {
                        String strTrim2 = str8.trim();
                        BookingStore bookingStore3 = receiptHelper3.bookingStore;
                        DepotQueryKey depotQueryKey = new DepotQueryKey(strTrim2, 0);
                        AppDatabase_Impl appDatabase_Impl8 = (AppDatabase_Impl) bookingStore3.db;
                        AppUtils.runInDatabase(appDatabase_Impl8, false, true, depotQueryKey);
                        TransactionQuery transactionQuery7 = new TransactionQuery(strTrim2, 25);
                        AppUtils.runInDatabase(appDatabase_Impl8, false, true, transactionQuery7);
                        TransactionQuery transactionQuery8 = new TransactionQuery(strTrim2, 24);
                        AppUtils.runInDatabase(appDatabase_Impl8, false, true, transactionQuery8);
                        TransactionQuery transactionQuery9 = new TransactionQuery(strTrim2, 28);
                        AppUtils.runInDatabase(appDatabase_Impl8, false, true, transactionQuery9);
                        DepotQueryKey depotQueryKey2 = new DepotQueryKey(strTrim2, 1);
                        AppUtils.runInDatabase(appDatabase_Impl8, false, true, depotQueryKey2);
                        TransactionQuery transactionQuery10 = new TransactionQuery(strTrim2, 1);
                        AppUtils.runInDatabase((AppDatabase_Impl) eventBus2.db, false, true, transactionQuery10);
                    }
                }
                // Runs once after both lists are processed. No callback is posted for this task.
                BookingHelper bookingHelper3 = (BookingHelper) receiptHelper3.helperRef.target;
                ClearFlagsRunnable clearFlagsRunnable = new ClearFlagsRunnable(false);
                AppUtils.runInDatabase((AppDatabase_Impl) bookingHelper3.source, false, true, clearFlagsRunnable);
                return;
            case 12:
                ReceiptHelper receiptHelper4 = (ReceiptHelper) this.owner;
                // The task runs synchronously on this thread. Only its result is posted.
                Object taskResult = ((Task) this.input).run();
                receiptHelper4.handler.post(new PostedResult((ValueListener) this.extra, 12, taskResult));
                return;
            case 13:
                ReceiptHelper receiptHelper5 = (ReceiptHelper) this.owner;
                HashMap map = new HashMap();
                List list2 = (List) this.input;
                // A null list gives an empty map. Bookings without a security transaction get no
                // entry.
                if (list2 != null) {
                    Iterator it3 = list2.iterator();
                    while (it3.hasNext()) {
                        ParseState booking2 = (ParseState) it3.next();
                        SecurityTx securityTx3 = receiptHelper5.findSecurityTx(booking2);
                        if (securityTx3 != null) {
                            map.put(Long.valueOf(booking2.id), new String[]{securityTx3.type, securityTx3.label});
                        }
                    }
                }
                MapCallbackTask mapCallbackTask = new MapCallbackTask((ValueListener) this.extra, map, 2);
                receiptHelper5.handler.post(mapCallbackTask);
                return;
            case 14:
                ReceiptHelper receiptHelper6 = (ReceiptHelper) this.owner;
                ParseState booking3 = (ParseState) this.input;
                // A locked booking is neither saved nor reported: the callback is not posted
                // either.
                if (!receiptHelper6.isLocked(booking3.id)) {
                    long j2 = booking3.id;
                    DatabaseHolder databaseHolder2 = receiptHelper6.bookings;
                    // Id 0 has no stored version to compare with. Changes are recorded before
                    // updateBooking, while the old row can still be read.
                    if (j2 != 0) {
                        BookingEditHelper.recordChanges(databaseHolder2.getBooking(j2), booking3, new AppSettings(receiptHelper6.context).getHistoryMode());
                    }
                    databaseHolder2.updateBooking(booking3);
                    BookingSaveCallback bookingEditRunnable = (BookingSaveCallback) this.extra;
                    receiptHelper6.handler.post(bookingEditRunnable);
                }
                return;
            case 15:
                ReceiptHelper receiptHelper7 = (ReceiptHelper) this.owner;
                ParseState booking4 = (ParseState) this.input;
                // The category and payee are remembered before the booking is inserted.
                receiptHelper7.rememberCategory(booking4.category);
                StringEntry stringEntry2 = new StringEntry(booking4.payee);
                receiptHelper7.eventBus.insert(stringEntry2);
                receiptHelper7.bookings.insertBooking(booking4);
                receiptHelper7.refreshLinks(booking4);
                Runnable runnable = (Runnable) this.extra;
                // The callback is optional.
                if (runnable != null) {
                    receiptHelper7.handler.post(runnable);
                }
                return;
            case 16:
                ReceiptHelper receiptHelper8 = (ReceiptHelper) this.owner;
                List<String> list3 = (List) this.input;
                if (list3 != null) {
                    for (String str10 : list3) {
                        // Null or blank entries are skipped. Each trimmed entry is inserted, then
                        // queried, then marked false.
                        if (str10 != null && !str10.trim().isEmpty()) {
                            String strTrim3 = str10.trim();
                            StringEntry stringEntry4 = new StringEntry(strTrim3);
                            EventBus eventBus3 = receiptHelper8.eventBus;
                            eventBus3.insert(stringEntry4);
                            EntryQuery entryQuery = new EntryQuery(7, 0, strTrim3);
                            AppDatabase_Impl appDatabase_Impl10 = (AppDatabase_Impl) eventBus3.db;
                            AppUtils.runInDatabase(appDatabase_Impl10, false, true, entryQuery);
                            eventBus3.setState(strTrim3, false);
                        }
                    }
                }
                MainActivityListener refreshRunnable = (MainActivityListener) this.extra;
                if (refreshRunnable != null) {
                    receiptHelper8.handler.post(refreshRunnable);
                }
                return;
            case 17:
                ReceiptHelper receiptHelper9 = (ReceiptHelper) this.owner;
                ArrayList arrayList6 = (ArrayList) this.input;
                List list4;
                // An empty list is answered without a query, since "IN ()" with no placeholders is
                // not valid SQL.
                if (arrayList6.isEmpty()) {
                    list4 = new ArrayList();
                } else {
                    DatabaseHolder databaseHolder4 = receiptHelper9.bookings;
                    StringBuilder builder = new StringBuilder();
                    builder.append("SELECT * FROM booking WHERE id IN (");
                    // One placeholder per id, bound from the same list in the same order.
                    SqlUtils.appendPlaceholders(arrayList6.size(), builder);
                    // Newest first. Id breaks ties between equal timestamps so the order is
                    // stable.
                    String sql = builder.append(") ORDER BY created_at DESC, id DESC").toString();
                    BookingQuery bookingQuery = new BookingQuery(0, sql, arrayList6);
                    list4 = (List) AppUtils.runInDatabase((AppDatabase_Impl) databaseHolder4.db, true, false, bookingQuery);
                }
                PostedResult postedResult3 = new PostedResult((AmountOkListener) this.extra, 17, list4);
                receiptHelper9.handler.post(postedResult3);
                return;
            case 18:
                ReceiptHelper receiptHelper10 = (ReceiptHelper) this.owner;
                ParseState booking5 = (ParseState) this.input;
                if (!receiptHelper10.isLocked(booking5.id)) {
                    long j3 = booking5.id;
                    // The state is read from the stored booking, not the one passed in. Follow-up
                    // work is queued only for state 0, but the callback is posted whenever the
                    // booking is not locked.
                    if (ReceiptHelper.stateOf(receiptHelper10.bookings.getBooking(j3)) == 0) {
                        PostedResult postedResult4 = new PostedResult(receiptHelper10, 19, booking5);
                        receiptHelper10.executor.execute(postedResult4);
                    }
                    BookingSaveCallback bookingEditRunnable2 = (BookingSaveCallback) this.extra;
                    receiptHelper10.handler.post(bookingEditRunnable2);
                }
                return;
            case 19:
                ParseState booking6 = (ParseState) this.input;
                ReceiptHelper receiptHelper11 = (ReceiptHelper) this.owner;
                SecurityTx securityTxG = receiptHelper11.loadSecurityTx(booking6);
                receiptHelper11.handler.post(new BookingSaveCallback((ValueListener) this.extra, securityTxG, 1));
                return;
            case 20:
                ReceiptHelper receiptHelper12 = (ReceiptHelper) this.owner;
                FontGlyphMapper fontGlyphMapper2 = receiptHelper12.glyphMapper;
                AccountEntryDao accountEntryDao3 = (AccountEntryDao) fontGlyphMapper2.dao;
                TransactionQuery transactionQuery12 = new TransactionQuery((String) this.input, 16);
                AppUtils.runInDatabase((AppDatabase_Impl) accountEntryDao3.db, false, true, transactionQuery12);
                // The refresh follows the write so that it sees the changed table.
                fontGlyphMapper2.refresh();
                SecurityNotifier.notifyChanged(receiptHelper12.context);
                DispatchRunnable dispatchRunnable = (DispatchRunnable) this.extra;
                receiptHelper12.handler.post(dispatchRunnable);
                return;
            case 21:
                // Both store-wide queries run before any record is inserted.
                PortfolioQuery portfolioQuery = new PortfolioQuery(26);
                DialogHolder dialogHolder = (DialogHolder) this.owner;
                PayeeStore payeeStore = (PayeeStore) dialogHolder.payees;
                AppUtils.runInDatabase((AppDatabase_Impl) payeeStore.db, false, true, portfolioQuery);
                PortfolioQuery portfolioQuery2 = new PortfolioQuery(24);
                ScheduleStore scheduleStore = (ScheduleStore) dialogHolder.schedules;
                AppUtils.runInDatabase((AppDatabase_Impl) scheduleStore.db, false, true, portfolioQuery2);
                for (PayeeRecord payeeRecord : (ArrayList<PayeeRecord>) this.input) {
                    // Null records are skipped.
                    if (payeeRecord != null) {
                        DbTransaction dbTransaction2 = new DbTransaction(payeeStore, 12, payeeRecord);
                        long jRunInDatabase2 = ((Long) AppUtils.runInDatabase((AppDatabase_Impl) payeeStore.db, false, true, dbTransaction2)).longValue();
                        ArrayList arrayList4 = payeeRecord.splits;
                        if (arrayList4 != null) {
                            Iterator it4 = arrayList4.iterator();
                            while (it4.hasNext()) {
                                EntryDraft scheduledSplit = (EntryDraft) it4.next();
                                // Each split gets the generated id of its payee row, so the payee
                                // must be inserted first.
                                scheduledSplit.payeeId = jRunInDatabase2;
                                DbTransaction dbTransaction3 = new DbTransaction(scheduleStore, 11, scheduledSplit);
                                AppUtils.runInDatabase((AppDatabase_Impl) scheduleStore.db, false, true, dbTransaction3);
                            }
                        }
                    }
                }
                Handler handler = (Handler) dialogHolder.handler;
                Runnable runnable2 = (Runnable) this.extra;
                handler.post(runnable2);
                return;
            default:
                // For each security transaction, find a single planned payee entry that fits it
                // and derive a PriceQuote from it. Transactions with no split record, no unique
                // match or no positive result are left out, so the result list can be shorter than
                // the input.
                DialogHolder dialogHolder2 = (DialogHolder) this.owner;
                ArrayList arrayList5 = new ArrayList();
                List listE = ((PayeeStore) dialogHolder2.payees).getAll();
                for (SecurityTx securityTx2 : (List<SecurityTx>) this.input) {
                    BookingStore bookingStore4 = (BookingStore) dialogHolder2.bookingStore;
                    ValueEntry valueEntry2 = new ValueEntry(9, securityTx2.accountKey, securityTx2.securityKey);
                    SplitRecord splitRecord3 = (SplitRecord) AppUtils.runInDatabase((AppDatabase_Impl) bookingStore4.db, true, false, valueEntry2);
                    // Without a split record there is no tag to match on.
                    if (splitRecord3 == null) {
                        continue;
                    }
                    String str11 = splitRecord3.tag;
                    PayeeRecord payeeMatch = null;
                    // A null payee list or a blank tag means no match is attempted.
                    if (listE != null && str11 != null && !str11.trim().isEmpty()) {
                        boolean isBuy = "buy".equals(securityTx2.type);
                        // Buy maps to direction 0 and sell to direction 1. Any other transaction
                        // type skips matching and gets no quote.
                        int direction = "sell".equals(securityTx2.type) ? 1 : 0;
                        if (isBuy || direction != 0) {
                            Iterator it5 = listE.iterator();
                            PayeeRecord candidateMatch = null;
                            while (true) {
                                if (!it5.hasNext()) {
                                    payeeMatch = candidateMatch;
                                    break;
                                }
                                PayeeRecord payeeRecord2 = (PayeeRecord) it5.next();
                                if (payeeRecord2.kind == 2 && payeeRecord2.direction == direction) {
                                    String recordCounterparty = payeeRecord2.counterparty;
                                    String txCounterparty = securityTx2.counterparty;
                                    if (recordCounterparty != null && txCounterparty != null && recordCounterparty.trim().equalsIgnoreCase(txCounterparty.trim())) {
                                        String recordTag = payeeRecord2.tag;
                                        // dates must lie within five days of each other
                                        if (recordTag != null && recordTag.trim().equalsIgnoreCase(str11.trim())
                                                && Math.abs(payeeRecord2.date - securityTx2.date) <= 432000000L) {
                                            // Only a unique candidate is used. Breaking on a
                                            // second match leaves payeeMatch null, because
                                            // payeeMatch is assigned only once the list has been
                                            // fully scanned.
                                            if (candidateMatch != null) {
                                                // more than one candidate: leave unmatched
                                                break;
                                            }
                                            candidateMatch = payeeRecord2;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (payeeMatch != null && securityTx2.quantity != 0.0d) {
                        // Unit price from the transaction, with amount in hundredths. Example:
                        // amount 150000 and quantity 10 give 1500.00 / 10 = 150.0. A zero quantity
                        // is excluded above, so this never divides by zero.
                        double d3 = Math.abs(securityTx2.amount) / 100.0d / Math.abs(securityTx2.quantity);
                        double d4;
                        if (d3 <= 0.0d) {
                            d4 = 0.0d;
                        } else {
                            // The matched payee amount converted into units at that price.
                            // Example: payee amount 30000 at 150.0 gives 300.00 / 150.0 = 2.0.
                            d4 = payeeMatch.amount / 100.0d / d3;
                        }
                        // A zero or negative result, such as from a zero transaction amount or a
                        // non-positive payee amount, produces no quote.
                        if (d4 <= 0.0d) {
                            continue;
                        }
                        arrayList5.add(new PriceQuote(payeeMatch, d4));
                    }
                }
                ResultRunnable resultRunnable2 = new ResultRunnable((ValueListener) this.extra, arrayList5, 4);
                ((Handler) dialogHolder2.handler).post(resultRunnable2);
                return;
        }
    }
}
