/*
 * Runs one background database job chosen by an integer type code, then hands any result back to
 * the UI thread by posting a runnable or callback on the owner's Handler. The constructor stores
 * owner, input and extra as given. run() casts them to the types that the chosen case expects, so
 * each type code must be paired with matching objects or a ClassCastException is thrown. Most
 * cases go through AppUtils.runInDatabase; in the shown calls, reads pass true,false and writes
 * pass false,true. Posting a callback built from extra is usually the last step.
 */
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

import app.recurrence.DialogHolder;
import app.task.DispatchTask;
import app.export.ExpenseHelper;
import app.i18n.TranslationMerger;
import app.reminders.Credentials;
import app.service.NotificationSync;
import I3.AppSettings;
import app.sql.SqlUtils;
import app.io.FontGlyphMapper;
import app.i18n.model.TranslationResult;
import app.translation.TranslationChecker;
import app.http.AmountOkListener;
import app.util3.AppUtils;
import query.TransactionQuery;

/**
 * A single class covers all the jobs: the type field selects the branch, and codes 22 and above or
 * below 0 fall into the default branch.
 */
public final class DbTaskRunnable implements Runnable {
    /**
     * Selects the switch branch in run(); it never changes after construction.
     */
    public final int type;
    /**
     * The helper that supplies the DAOs, the database and the Handler for the chosen case, for
     * example ExpenseHelper, TransactionRepository or DialogHolder.
     */
    public final Object owner;
    /**
     * The job's argument, such as a tag string, a list or a booking; each case casts it
     * differently.
     */
    public final Object input;
    /**
     * Usually the callback or listener that receives the result on the UI thread; case 2 uses it
     * as a second list, and cases 9 and 11 use it as data.
     */
    public final Object extra;

    /**
     * The argument order is owner, input, extra, then type, which differs from the field order; a
     * swapped pair shows up only as a cast failure in run().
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
            // Runs query code 22 for the tag in input and posts the single long result to a
            // DepotChartListener under code 0.
            case 0:
                ExpenseHelper expenseHelper = (ExpenseHelper) this.owner;
                CorrectionDao store = (CorrectionDao) expenseHelper.database;
                String str = (String) this.input;
                TransactionQuery transactionQuery = new TransactionQuery(str, 22);
                Long l = (Long) AppUtils.runInDatabase(store.database, true, false, transactionQuery);
                // A null result from the query becomes 0, so the listener always receives a plain
                // long.
                long longValue = l == null ? 0L : l.longValue();
                PostedResult longResultRunnable = new PostedResult((DepotChartListener) this.extra, 0, longValue);
                ((Handler) expenseHelper.options).post(longResultRunnable);
                return;
            // Computes a tag's total value in cents and posts a summary built from it under code
            // 14.
            case 1:
                ExpenseHelper expenseHelper1 = (ExpenseHelper) this.owner;
                // Maps each commodity title to its amount; when a title appears twice, the later
                // record replaces the earlier one.
                HashMap hashMap = new HashMap();
                CorrectionDao bookingStore = (CorrectionDao) expenseHelper1.database;
                String str2 = (String) this.input;
                List<AmountRecord> commoditiesByTag = bookingStore.getCommoditiesByTag(str2);
                for (AmountRecord commodityRecord : commoditiesByTag) {
                    hashMap.put(commodityRecord.title, commodityRecord.amount);
                }
                List<BookingRecord> splitsByTag = bookingStore.getSplitsByTag(str2);
                long j = 0;
                for (BookingRecord splitRecord : splitsByTag) {
                    // Each split adds round(mapped value × split amount × 100), and a category
                    // missing from the map adds 0; for example, a value of 12.5 with an amount of
                    // 3 adds 3750. Rounding happens per split, before summing.
                    j += Math.round((hashMap.containsKey(splitRecord.category) ? ((Double) hashMap.get(splitRecord.category)).doubleValue() : 0.0d) * splitRecord.amount * 100.0d);
                }
                DepotQuery portfolioQueryKey = new DepotQuery(str2, 4);
                List portfolioByTag = (List) AppUtils.runInDatabase(bookingStore.database, true, false, portfolioQueryKey);
                AppSettings appSettings = new AppSettings((Context) expenseHelper1.buffer);
                // The total is combined with the rows from query code 4 and the summary option
                // read from AppSettings, which takes the helper's buffer as a Context.
                DepotData portfolioSummary = ExpenseHelper.summarizeTransactions(j, portfolioByTag, appSettings.getSummaryOption());
                TaskRunnable summaryRunnable = new TaskRunnable((DepotCallbacks) this.extra, 14, portfolioSummary);
                ((Handler) expenseHelper1.options).post(summaryRunnable);
                return;
            // input and extra are parallel lists, where extra holds the booking (or null) for each
            // transaction at the same index; extra must be at least as long as input. Nothing is
            // posted when the loop ends.
            case 2:
                ExpenseHelper expenseHelper2 = (ExpenseHelper) this.owner;
                for (int i = 0; i < ((ArrayList) this.input).size(); i++) {
                    Transaction securityTx = (Transaction) ((ArrayList) this.input).get(i);
                    ParseState booking = (ParseState) ((ArrayList) this.extra).get(i);
                    // Every transaction processed here is reset to not archived, whether or not it
                    // has a booking.
                    securityTx.archived = false;
                    if (booking != null) {
                        AppDatabase appDatabase = (AppDatabase) expenseHelper2.store;
                        ActionModeCallbackAdapter payees = appDatabase.getActionModeCallbackAdapter();
                        NameEntry payee = new NameEntry();
                        payee.name = booking.name;
                        // The payee name is written with DbTransaction code 10 before the booking
                        // is inserted.
                        AppUtils.runInDatabase((AppDatabase_Impl) payees.lock, false, true, new DbTransaction(payees, 10, payee));
                        long jG = appDatabase.getWebDavStore().insertBooking(booking);
                        // The new booking id is stored on the transaction before mergeDetails and
                        // saveLines run, so both calls see it.
                        securityTx.bookingId = jG;
                        expenseHelper2.saveLinkedEntries(jG, booking);
                    }
                    // The merge and save steps run for every transaction, including those without
                    // a booking.
                    expenseHelper2.mergeDetails(securityTx, ((CorrectionDao) expenseHelper2.database).resolveSecurity(securityTx));
                    expenseHelper2.saveLines(securityTx, null);
                }
                return;
            // Loads entry details for each String[] from its first three elements; a null array
            // puts null at the same index, so the result list lines up with the input. The list is
            // posted under code 21.
            case 3:
                ExpenseHelper expenseHelper3 = (ExpenseHelper) this.owner;
                ArrayList arrayList = new ArrayList();
                for (String[] strArr : (ArrayList<String[]>) this.input) {
                    arrayList.add(strArr == null ? null : expenseHelper3.loadEntryDetails(strArr[0], strArr[1], strArr[2]));
                }
                TaskRunnable summaryRunnable2 = new TaskRunnable((AmountOkListener) this.extra, 21, arrayList);
                ((Handler) expenseHelper3.options).post(summaryRunnable2);
                return;
            // Uses the same title-to-amount map as case 1, but instead of a sum it posts one
            // BookingEntry per split through ListCallbackRunnable type 1.
            case 4:
                ExpenseHelper expenseHelper4 = (ExpenseHelper) this.owner;
                HashMap hashMap2 = new HashMap();
                CorrectionDao bookingStore2 = (CorrectionDao) expenseHelper4.database;
                String str3 = (String) this.input;
                List<AmountRecord> commoditiesByTag2 = bookingStore2.getCommoditiesByTag(str3);
                for (AmountRecord commodityRecord2 : commoditiesByTag2) {
                    hashMap2.put(commodityRecord2.title, commodityRecord2.amount);
                }
                List<BookingRecord> splitsByTag2 = bookingStore2.getSplitsByTag(str3);
                ArrayList arrayList2 = new ArrayList();
                for (BookingRecord splitRecord2 : splitsByTag2) {
                    double dDoubleValue = hashMap2.containsKey(splitRecord2.category) ? ((Double) hashMap2.get(splitRecord2.category)).doubleValue() : 0.0d;
                    // Each entry carries the unit value, the split amount and the rounded cents; a
                    // unit value of 12.5 with an amount of 3 gives 3750 cents, and an unknown
                    // category gives 0.
                    BookingEntry holding = new BookingEntry(splitRecord2.tag, splitRecord2.account, splitRecord2.category, dDoubleValue, splitRecord2.amount, Math.round(splitRecord2.amount * dDoubleValue * 100.0d));
                    holding.date = splitRecord2.timestamp;
                    arrayList2.add(holding);
                }
                ListCallbackRunnable resultRunnable = new ListCallbackRunnable((ValueListener) this.extra, arrayList2, 1);
                ((Handler) expenseHelper4.options).post(resultRunnable);
                return;
            // input is an ExpenseHelper used as a holder: options is a LinkedHashMap of key to
            // text, store is the language code, and database, buffer and listener are the strings
            // for the language row.
            case 5:
                Credentials translationRepository = (Credentials) this.owner;
                ArrayList arrayList3 = new ArrayList();
                ExpenseHelper holder = (ExpenseHelper) this.input;
                Iterator it = ((LinkedHashMap) holder.options).entrySet().iterator();
                // Builds one TranslationEntity per map entry in the map's insertion order. Once
                // the iterator is exhausted, the branch does the database writes and returns, so
                // an empty map still runs every write with an empty list.
                while (true) {
                    boolean zHasNext = it.hasNext();
                    String str4 = (String) holder.store;
                    if (!zHasNext) {
                        FileStorage tableStoreHelper = (FileStorage) translationRepository.storage;
                        DepotQuery clearQueryKey = new DepotQuery(str4, 6);
                        AppDatabase_Impl appDatabase_Impl = tableStoreHelper.database;
                        // Query code 6 for the language runs before the bulk insert with
                        // DbTransaction code 18 on the same database.
                        AppUtils.runInDatabase(appDatabase_Impl, false, true, clearQueryKey);
                        AppUtils.runInDatabase(appDatabase_Impl, false, true, new DbTransaction(tableStoreHelper, 18, arrayList3));
                        // The language row is upserted last, and then the extra runnable is posted
                        // on the repository's handler.
                        tableStoreHelper.upsertLanguage(new AccountEntry(str4, (String) holder.database, (String) holder.buffer, (String) holder.listener));
                        ActivityCallback uiActionRunnable = (ActivityCallback) this.extra;
                        translationRepository.handler.post(uiActionRunnable);
                        return;
                    }
                    Map.Entry entry = (Map.Entry) it.next();
                    arrayList3.add(new TranslationEntity(str4, (String) entry.getKey(), (String) entry.getValue()));
                }
            // Builds a merged translation bundle for the language code in input and posts it under
            // code 24, even when it is null.
            case 6:
                String str5 = (String) this.input;
                Credentials translationRepository2 = (Credentials) this.owner;
                TranslationResult translationBundle = null;
                try {
                    boolean isDefault = TranslationChecker.isDefaultLanguage(str5);
                    FileStorage tableStoreHelper2 = (FileStorage) translationRepository2.storage;
                    List list;
                    AccountEntry languageInfo;
                    // For a default language, both the language-specific rows and the language
                    // info stay null, so only the "de" and "en" rows feed the merge.
                    if (isDefault) {
                        list = null;
                        languageInfo = null;
                    } else {
                        DepotQuery languageQueryKey = new DepotQuery(str5, 7);
                        AppDatabase_Impl appDatabase_Impl2 = tableStoreHelper2.database;
                        list = (List) AppUtils.runInDatabase(appDatabase_Impl2, true, false, languageQueryKey);
                        languageInfo = null;
                        // Scans every language row from DatabaseQueryMapper(7) and keeps the first
                        // whose code equals the requested one; if none matches, languageInfo stays
                        // null.
                        Iterator it2 = ((List) AppUtils.runInDatabase(appDatabase_Impl2, true, false, new DatabaseQueryMapper(7))).iterator();
                        while (it2.hasNext()) {
                            AccountEntry candidate = (AccountEntry) it2.next();
                            if (candidate.code.equals(str5)) {
                                languageInfo = candidate;
                                break;
                            }
                        }
                    }
                    AppDatabase_Impl appDatabase_Impl3 = tableStoreHelper2.database;
                    // Loads the rows for "de" and for "en" with query code 7 and merges them with
                    // the requested language's rows and info.
                    translationBundle = TranslationMerger.merge((List) AppUtils.runInDatabase(appDatabase_Impl3, true, false, new DepotQuery("de", 7)), (List) AppUtils.runInDatabase(appDatabase_Impl3, true, false, new DepotQuery("en", 7)), list, languageInfo);
                } catch (Exception e) {
                    // on failure the callback receives null
                }
                TaskRunnable summaryRunnable3 = new TaskRunnable((AmountOkListener) this.extra, 24, translationBundle);
                translationRepository2.handler.post(summaryRunnable3);
                return;
            case 7:
                AccountProvider bookingHelper = (AccountProvider) this.owner;
                String str6 = (String) this.input;
                // A null filter is replaced by an empty string before query code 20 runs; the
                // resulting list is posted under code 1.
                String filter = str6 == null ? "" : str6;
                SyntaxHelper bookingDbHolder1 = (SyntaxHelper) bookingHelper.store;
                TransactionQuery transactionQuery1 = new TransactionQuery(filter, 20);
                List list1 = (List) AppUtils.runInDatabase((AppDatabase_Impl) bookingDbHolder1.holder, true, false, transactionQuery1);
                PostedResult postedResult2 = new PostedResult((MainActivityCallback) this.extra, 1, list1);
                bookingHelper.handler.post(postedResult2);
                return;
            case 8:
                AccountProvider bookingHelper2 = (AccountProvider) this.owner;
                SyntaxHelper bookingDbHolder3 = (SyntaxHelper) bookingHelper2.store;
                // The PlaceEntry from input is deleted through BookingDeleteRunnable type 1 as a
                // write, and the DispatchTask in extra is posted only after the write returns.
                BookingDeleteRunnable bookingDeleteRunnable = new BookingDeleteRunnable(bookingDbHolder3, (PlaceEntry) this.input, 1);
                AppUtils.runInDatabase((AppDatabase_Impl) bookingDbHolder3.holder, false, true, bookingDeleteRunnable);
                DispatchTask eventCallback = (DispatchTask) this.extra;
                bookingHelper2.handler.post(eventCallback);
                return;
            case 9:
                TransactionRepository receiptHelper = (TransactionRepository) this.owner;
                // input and extra must both be non-null strings, because both are trimmed.
                String key = (String) this.input;
                Record stringEntry = new Record(key.trim());
                BookingDao eventBus = receiptHelper.tagDao;
                // The trimmed key is added as a record before the key and value pair is written
                // with PortfolioQuery type 0; nothing is posted.
                eventBus.addRecord(stringEntry);
                String trimmedKey = key.trim();
                String trimmedValue = ((String) this.extra).trim();
                PortfolioQuery valueEntry = new PortfolioQuery(0, trimmedValue, trimmedKey);
                AppDatabase_Impl appDatabase_Impl6 = eventBus.database;
                AppUtils.runInDatabase(appDatabase_Impl6, false, true, valueEntry);
                return;
            case 10:
                TransactionRepository receiptHelper2 = (TransactionRepository) this.owner;
                // Sums for the tag in input are read directly through the DAO and posted under
                // code 13.
                List sums = receiptHelper2.transactionDao.getSumByTag((String) this.input);
                receiptHelper2.mainHandler.post(new PostedResult((BookingEditCallback) this.extra, 13, sums));
                return;
            case 11:
                TransactionRepository receiptHelper3 = (TransactionRepository) this.owner;
                BookingDao eventBus2 = receiptHelper3.tagDao;
                // For each non-blank name in input, runs five writes with the trimmed name: codes
                // 6 and 8 on the transaction DAO, 18 on the notification store, 1 on the tag DAO
                // and 15 on the account-entry DAO. Null or blank names are skipped, but the list
                // itself must be non-null.
                for (String str7 : (ArrayList<String>) this.input) {
                    if (str7 != null && !str7.trim().isEmpty()) {
                        String strTrim = str7.trim();
                        WebDavStore databaseHolder = receiptHelper3.transactionDao;
                        TransactionQuery transactionQuery2 = new TransactionQuery(strTrim, 6);
                        AppDatabase_Impl appDatabase_Impl7 = databaseHolder.database;
                        AppUtils.runInDatabase(appDatabase_Impl7, false, true, transactionQuery2);
                        TransactionQuery transactionQuery3 = new TransactionQuery(str7.trim(), 8);
                        AppUtils.runInDatabase(appDatabase_Impl7, false, true, transactionQuery3);
                        SyntaxHelper bookingDbHolder = receiptHelper3.notificationDao;
                        TransactionQuery transactionQuery4 = new TransactionQuery(str7.trim(), 18);
                        AppUtils.runInDatabase((AppDatabase_Impl) bookingDbHolder.holder, false, true, transactionQuery4);
                        TransactionQuery transactionQuery5 = new TransactionQuery(str7.trim(), 1);
                        AppUtils.runInDatabase(eventBus2.database, false, true, transactionQuery5);
                        FontGlyphMapper fontGlyphMapper = receiptHelper3.fontGlyphMapper;
                        AnalysisExtraDao accountEntryDao2 = (AnalysisExtraDao) fontGlyphMapper.emptyMap;
                        TransactionQuery transactionQuery6 = new TransactionQuery(str7.trim(), 15);
                        AppUtils.runInDatabase(accountEntryDao2.database, false, true, transactionQuery6);
                        // The glyph mapper reloads after each processed name, not once at the end.
                        fontGlyphMapper.reload();
                    }
                }
                // For each non-blank name in extra, runs DepotQuery codes 0 and 1 and
                // TransactionQuery codes 25, 24 and 28 on the entry DAO, then code 1 on the tag
                // DAO.
                for (String str8 : (ArrayList<String>) this.extra) {
                    if (str8 != null && !str8.trim().isEmpty()) {
                        String strTrim2 = str8.trim();
                        CorrectionDao bookingStore3 = receiptHelper3.entryDao;
                        DepotQuery depotQueryKey = new DepotQuery(strTrim2, 0);
                        AppDatabase_Impl appDatabase_Impl8 = bookingStore3.database;
                        AppUtils.runInDatabase(appDatabase_Impl8, false, true, depotQueryKey);
                        TransactionQuery transactionQuery7 = new TransactionQuery(strTrim2, 25);
                        AppUtils.runInDatabase(appDatabase_Impl8, false, true, transactionQuery7);
                        TransactionQuery transactionQuery8 = new TransactionQuery(strTrim2, 24);
                        AppUtils.runInDatabase(appDatabase_Impl8, false, true, transactionQuery8);
                        TransactionQuery transactionQuery9 = new TransactionQuery(strTrim2, 28);
                        AppUtils.runInDatabase(appDatabase_Impl8, false, true, transactionQuery9);
                        DepotQuery depotQueryKey2 = new DepotQuery(strTrim2, 1);
                        AppUtils.runInDatabase(appDatabase_Impl8, false, true, depotQueryKey2);
                        TransactionQuery transactionQuery10 = new TransactionQuery(strTrim2, 1);
                        AppUtils.runInDatabase(eventBus2.database, false, true, transactionQuery10);
                    }
                }
                // After both loops, a single AutoGroupCleanup(false) write runs on the store of
                // the AccountProvider held in backupService.second; no callback is posted.
                AccountProvider bookingHelper3 = (AccountProvider) receiptHelper3.backupService.second;
                AutoGroupCleanup clearFlagsRunnable = new AutoGroupCleanup(false);
                AppUtils.runInDatabase((AppDatabase_Impl) bookingHelper3.store, false, true, clearFlagsRunnable);
                return;
            case 12:
                TransactionRepository receiptHelper4 = (TransactionRepository) this.owner;
                // The Task runs synchronously on this thread, and whatever it returns, including
                // null, is posted under code 12.
                Object taskResult = ((Task) this.input).run();
                receiptHelper4.mainHandler.post(new PostedResult((ValueListener) this.extra, 12, taskResult));
                return;
            case 13:
                TransactionRepository receiptHelper5 = (TransactionRepository) this.owner;
                // Maps each booking's offset to a two-element array holding the linked entry's
                // type and category. A null input list posts an empty map, bookings without a
                // linked entry are left out, and a repeated offset keeps the last value.
                HashMap map = new HashMap();
                List list2 = (List) this.input;
                if (list2 != null) {
                    Iterator it3 = list2.iterator();
                    while (it3.hasNext()) {
                        ParseState booking2 = (ParseState) it3.next();
                        Transaction securityTx3 = receiptHelper5.findLinkedEntry(booking2);
                        if (securityTx3 != null) {
                            map.put(Long.valueOf(booking2.offset), new String[]{securityTx3.type, securityTx3.category});
                        }
                    }
                }
                MapCallbackTask mapCallbackTask = new MapCallbackTask((ValueListener) this.extra, map, 2);
                receiptHelper5.mainHandler.post(mapCallbackTask);
                return;
            case 14:
                TransactionRepository receiptHelper6 = (TransactionRepository) this.owner;
                ParseState booking3 = (ParseState) this.input;
                // When the booking's date is locked, nothing is written and the callback is never
                // posted.
                if (!receiptHelper6.isDateLocked(booking3.offset)) {
                    long j2 = booking3.offset;
                    WebDavStore databaseHolder2 = receiptHelper6.transactionDao;
                    // An offset of 0 skips the history lookup; otherwise the stored booking is
                    // recorded before updateBooking overwrites it.
                    if (j2 != 0) {
                        receiptHelper6.recordHistory(databaseHolder2.findBookingById(j2));
                    }
                    databaseHolder2.updateBooking(booking3);
                    BookingSaveCallback bookingEditRunnable = (BookingSaveCallback) this.extra;
                    receiptHelper6.mainHandler.post(bookingEditRunnable);
                }
                return;
            case 15:
                TransactionRepository receiptHelper7 = (TransactionRepository) this.owner;
                ParseState booking4 = (ParseState) this.input;
                // The payee and account are remembered before the booking is inserted.
                receiptHelper7.saveLabel(booking4.name);
                Record stringEntry2 = new Record(booking4.label);
                receiptHelper7.tagDao.addRecord(stringEntry2);
                // notifyBooking runs after the insert, and the optional runnable in extra is
                // posted only when it is not null.
                receiptHelper7.transactionDao.insertBooking(booking4);
                receiptHelper7.notifyBooking(booking4);
                Runnable runnable = (Runnable) this.extra;
                if (runnable != null) {
                    receiptHelper7.mainHandler.post(runnable);
                }
                return;
            case 16:
                TransactionRepository receiptHelper8 = (TransactionRepository) this.owner;
                // For each non-blank trimmed name: adds the record, runs CorrectionQuery(7, 0,
                // name) and then sets its state to false. A null list is allowed, and the refresh
                // callback is posted only when present.
                List<String> list3 = (List) this.input;
                if (list3 != null) {
                    for (String str10 : list3) {
                        if (str10 != null && !str10.trim().isEmpty()) {
                            String strTrim3 = str10.trim();
                            Record stringEntry4 = new Record(strTrim3);
                            BookingDao eventBus3 = receiptHelper8.tagDao;
                            eventBus3.addRecord(stringEntry4);
                            CorrectionQuery entryQuery = new CorrectionQuery(7, 0, strTrim3);
                            AppDatabase_Impl appDatabase_Impl10 = eventBus3.database;
                            AppUtils.runInDatabase(appDatabase_Impl10, false, true, entryQuery);
                            eventBus3.setState(strTrim3, false);
                        }
                    }
                }
                MainActivityListener refreshRunnable = (MainActivityListener) this.extra;
                if (refreshRunnable != null) {
                    receiptHelper8.mainHandler.post(refreshRunnable);
                }
                return;
            case 17:
                TransactionRepository receiptHelper9 = (TransactionRepository) this.owner;
                ArrayList arrayList6 = (ArrayList) this.input;
                List list4;
                // An empty id list yields an empty result without touching the database.
                if (arrayList6.isEmpty()) {
                    list4 = new ArrayList();
                } else {
                    WebDavStore databaseHolder4 = receiptHelper9.transactionDao;
                    StringBuilder builder = new StringBuilder();
                    builder.append("SELECT * FROM booking WHERE id IN (");
                    // One placeholder is appended per id, and the id list goes to BookingDbTask as
                    // the bound arguments.
                    SqlUtils.appendPlaceholders(arrayList6.size(), builder);
                    // Results come back newest created_at first, with ties broken by id
                    // descending, so the result order does not follow the input order.
                    String sql = builder.append(") ORDER BY created_at DESC, id DESC").toString();
                    BookingDbTask bookingQuery = new BookingDbTask(0, sql, arrayList6);
                    list4 = (List) AppUtils.runInDatabase(databaseHolder4.database, true, false, bookingQuery);
                }
                PostedResult postedResult3 = new PostedResult((AmountOkListener) this.extra, 17, list4);
                receiptHelper9.mainHandler.post(postedResult3);
                return;
            case 18:
                TransactionRepository receiptHelper10 = (TransactionRepository) this.owner;
                ParseState booking5 = (ParseState) this.input;
                // A locked date skips everything, including the callback.
                if (!receiptHelper10.isDateLocked(booking5.offset)) {
                    long j3 = booking5.offset;
                    // Step 19 is scheduled on the executor only when lockedReason for the stored
                    // booking is 0, but the callback in extra is posted whenever the date is
                    // unlocked.
                    if (TransactionRepository.lockedReason(receiptHelper10.transactionDao.findBookingById(j3)) == 0) {
                        PostedResult postedResult4 = new PostedResult(receiptHelper10, 19, booking5);
                        receiptHelper10.executor.execute(postedResult4);
                    }
                    BookingSaveCallback bookingEditRunnable2 = (BookingSaveCallback) this.extra;
                    receiptHelper10.mainHandler.post(bookingEditRunnable2);
                }
                return;
            case 19:
                ParseState booking6 = (ParseState) this.input;
                TransactionRepository receiptHelper11 = (TransactionRepository) this.owner;
                // The linked entry may be null; it is posted to the listener as it is through
                // DispatchTask2 type 1.
                Transaction securityTxG = receiptHelper11.findLinkedEntry(booking6);
                receiptHelper11.mainHandler.post(new DispatchTask2((ValueListener) this.extra, securityTxG, 1));
                return;
            case 20:
                TransactionRepository receiptHelper12 = (TransactionRepository) this.owner;
                FontGlyphMapper fontGlyphMapper2 = receiptHelper12.fontGlyphMapper;
                AnalysisExtraDao accountEntryDao3 = (AnalysisExtraDao) fontGlyphMapper2.emptyMap;
                // Query code 16 runs with the input string; then the glyph mapper reloads and
                // NotificationSync updates before the callback is posted.
                TransactionQuery transactionQuery12 = new TransactionQuery((String) this.input, 16);
                AppUtils.runInDatabase(accountEntryDao3.database, false, true, transactionQuery12);
                fontGlyphMapper2.reload();
                NotificationSync.update(receiptHelper12.appContext);
                DispatchRunnable dispatchRunnable = (DispatchRunnable) this.extra;
                receiptHelper12.mainHandler.post(dispatchRunnable);
                return;
            case 21:
                // Codes 26 and 24 run on the two stores before any draft is inserted.
                LedgerQuery portfolioQuery = new LedgerQuery(26);
                DialogHolder dialogHolder = (DialogHolder) this.owner;
                SparseIndexTable payeeStore = (SparseIndexTable) dialogHolder.table;
                AppUtils.runInDatabase((AppDatabase_Impl) payeeStore.slots, false, true, portfolioQuery);
                LedgerQuery portfolioQuery2 = new LedgerQuery(24);
                Pager scheduleStore = (Pager) dialogHolder.pager;
                AppUtils.runInDatabase((AppDatabase_Impl) scheduleStore.first, false, true, portfolioQuery2);
                // Each non-null draft is inserted with DbTransaction code 12, which returns the
                // new id as a Long. Null drafts and drafts without a splits list add no splits.
                for (BookingDraft payeeRecord : (ArrayList<BookingDraft>) this.input) {
                    if (payeeRecord != null) {
                        DbTransaction dbTransaction2 = new DbTransaction(payeeStore, 12, payeeRecord);
                        long jRunInDatabase2 = ((Long) AppUtils.runInDatabase((AppDatabase_Impl) payeeStore.slots, false, true, dbTransaction2)).longValue();
                        ArrayList arrayList4 = payeeRecord.splits;
                        if (arrayList4 != null) {
                            Iterator it4 = arrayList4.iterator();
                            while (it4.hasNext()) {
                                EntryDraft scheduledSplit = (EntryDraft) it4.next();
                                // Each split is given the id of the draft inserted just before it,
                                // then inserted with code 11 into the schedule store.
                                scheduledSplit.scheduledId = jRunInDatabase2;
                                DbTransaction dbTransaction3 = new DbTransaction(scheduleStore, 11, scheduledSplit);
                                AppUtils.runInDatabase((AppDatabase_Impl) scheduleStore.first, false, true, dbTransaction3);
                            }
                        }
                    }
                }
                // The runnable in extra is posted after all inserts have finished.
                Handler handler = dialogHolder.handler;
                Runnable runnable2 = (Runnable) this.extra;
                handler.post(runnable2);
                return;
            default:
                // Matches each transaction with exactly one draft and posts a price quote for each
                // match through ListCallbackRunnable type 4.
                DialogHolder dialogHolder2 = (DialogHolder) this.owner;
                ArrayList arrayList5 = new ArrayList();
                // The full draft list is read once, before the loop, and reused for every
                // transaction.
                List listE = ((SparseIndexTable) dialogHolder2.table).getAll();
                for (Transaction securityTx2 : (List<Transaction>) this.input) {
                    CorrectionDao bookingStore4 = (CorrectionDao) dialogHolder2.entries;
                    PortfolioQuery valueEntry2 = new PortfolioQuery(9, securityTx2.title, securityTx2.notes);
                    // PortfolioQuery 9 looks up the stored record by title and notes; a
                    // transaction with no record contributes nothing.
                    BookingRecord splitRecord3 = (BookingRecord) AppUtils.runInDatabase(bookingStore4.database, true, false, valueEntry2);
                    if (splitRecord3 == null) {
                        continue;
                    }
                    String str11 = splitRecord3.tag;
                    BookingDraft payeeMatch = null;
                    if (listE != null && str11 != null && !str11.trim().isEmpty()) {
                        boolean isBuy = "buy".equals(securityTx2.type);
                        // "sell" maps to direction 1 and anything else to 0; the check on the next
                        // line limits matching to "buy" (0) and "sell" (1).
                        int direction = "sell".equals(securityTx2.type) ? 1 : 0;
                        if (isBuy || direction != 0) {
                            Iterator it5 = listE.iterator();
                            BookingDraft candidateMatch = null;
                            while (true) {
                                if (!it5.hasNext()) {
                                    payeeMatch = candidateMatch;
                                    break;
                                }
                                BookingDraft payeeRecord2 = (BookingDraft) it5.next();
                                // A candidate must have isIncome 2 and flags equal to the
                                // direction, its tags must equal the transaction's currency, and
                                // its note must equal the record's tag, both compared trimmed and
                                // ignoring case.
                                if (payeeRecord2.isIncome == 2 && payeeRecord2.flags == direction) {
                                    String recordCounterparty = payeeRecord2.tags;
                                    String txCounterparty = securityTx2.currency;
                                    if (recordCounterparty != null && txCounterparty != null && recordCounterparty.trim().equalsIgnoreCase(txCounterparty.trim())) {
                                        String recordTag = payeeRecord2.note;
                                        // dates must lie within five days of each other
                                        if (recordTag != null && recordTag.trim().equalsIgnoreCase(str11.trim())
                                                && Math.abs(payeeRecord2.amountCents - securityTx2.date) <= 432000000L) {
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
                    // A zero transaction amount is excluded here, so the division below never
                    // divides by zero.
                    if (payeeMatch != null && securityTx2.amount != 0.0d) {
                        // For example, a balanceBefore of 5000 and an amount of 10 give 5000 / 100
                        // / 10 = 5.0, and a createdAt of 2000 then gives 2000 / 100 / 5.0 = 4.0.
                        double d3 = Math.abs(securityTx2.balanceBefore) / 100.0d / Math.abs(securityTx2.amount);
                        double d4;
                        // A zero balanceBefore makes the ratio 0; the price is then set to 0 and
                        // the transaction is skipped.
                        if (d3 <= 0.0d) {
                            d4 = 0.0d;
                        } else {
                            d4 = payeeMatch.createdAt / 100.0d / d3;
                        }
                        if (d4 <= 0.0d) {
                            continue;
                        }
                        arrayList5.add(new PriceQuote(payeeMatch, d4));
                    }
                }
                ListCallbackRunnable resultRunnable2 = new ListCallbackRunnable((ValueListener) this.extra, arrayList5, 4);
                dialogHolder2.handler.post(resultRunnable2);
                return;
        }
    }
}
