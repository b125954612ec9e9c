/*
 * Bundles many small background and UI-thread steps into one Runnable, with kind choosing the step
 * and five untyped slots carrying its inputs. The slot each argument lands in depends on the
 * constructor, so target, first, second, third and fourth mean something different for every kind
 * and are cast back on use. Steps chain by posting a new runnable: the import read of kind 2 posts
 * kind 3 on the UI thread, the rule lookup of kind 5 posts kind 6, and the rest end by posting a
 * callback to a Handler or the UI thread. Kind 13, and any number without its own case, runs the
 * booking update in the default branch.
 */
package app.ui.callbacks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;
import de.obrevik.ausgaben.ui.VoiceCaptureActivity;

import app.db.tasks.AccountGroup;
import app.db.tasks.AccountGroupMemberEntity;
import app.db.tasks.AccountProvider;
import app.db.tasks.AutoGroupCleanup;
import app.db.tasks.BookingDao;
import app.db.tasks.ChangeLogEntry;
import app.db.tasks.DbTaskRunnable;
import data.DeleteMemberTask;
import app.db.tasks.DispatchTask2;
import app.db.tasks.FileStorage;
import app.db.tasks.QueryLoader;
import app.db.tasks.DbTransaction;
import app.db.tasks.ParseState;
import app.db.tasks.PlaceUpdateTask;
import app.db.tasks.Record;
import app.db.tasks.Row;
import app.db.tasks.StatementTemplates;
import app.db.tasks.SyntaxHelper;
import app.db.tasks.TagUtils;
import app.db.tasks.Transaction;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.db.tasks.WebDavStore;
import depot.DepotResolver;
import app.task.DispatchTask;
import app.util.CueDocument;
import eventbus.EventBus;
import app.export.BackgroundTask;
import app.export.EncodingDetector;
import app.export.ExpenseHelper;
import export.ImportIndex;
import app.export.ListUpdater;
import app.export.UiUpdateTask;
import app.smb2.UiTask;
import app.io.FontGlyphMapper;
import query.TransactionQuery;
import app.notify.ExecutorTask;
import app.ledger.LedgerQueries;
import app.rules.AmountRule;
import app.rules.ColumnType;
import app.rules.RuleUtil;
import securities.Security2;
import I3.AppSettings;
import app.ui.util.StatementUtils;
import storage.DatabaseRunner;
import app.http.ActivityTaskHandler;
import app.util2.AppUtils;
import app.i18n.model.DeferredUiTask;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Background and UI-thread steps; the step to run is chosen by {@link #kind}.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch of run; kinds 0 to 12 have cases and every other value runs the default
     * booking update.
     */
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object third;
    public final Object fourth;
    public final Object second;

    /**
     * Builds the kind 3 save step posted by kind 2: the map becomes first, the mapper third, the
     * storage fourth and the pending list second.
     */
    public DispatchRunnable(final FileImporter importer, final LinkedHashMap map, final FontGlyphMapper fontGlyphMapper, final FileStorage fileStorage, final ArrayList list) {
        this.kind = 3;
        this.target = importer;
        this.first = map;
        this.third = fontGlyphMapper;
        this.fourth = fileStorage;
        this.second = list;
    }

    /**
     * Generic form; note the parameter order target, second, first, third, fourth, so callers must
     * pass second before first.
     */
    public DispatchRunnable(final Object target, final Object second, final Object first, final Object third, final Object fourth, final int kind) {
        this.kind = kind;
        this.target = target;
        this.second = second;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Here the order is target, third, second, first, fourth, unlike the generic form.
     */
    public DispatchRunnable(final Object target, final String third, final Serializable second, final String first, final Object fourth, final int kind) {
        this.kind = kind;
        this.target = target;
        this.third = third;
        this.second = second;
        this.first = first;
        this.fourth = fourth;
    }

    /**
     * Builds the booking update that runs in the default branch, since 13 has no case of its own;
     * the callback in fourth is posted once the update is written.
     */
    public DispatchRunnable(final TransactionRepository transactionRepository, final ParseState parseState, final String s, final ArrayList list, final BookingSaveCallback bookingEditRunnable) {
        this.kind = 13;
        this.target = transactionRepository;
        this.first = parseState;
        this.third = s;
        this.second = list;
        this.fourth = bookingEditRunnable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kinds 0 and 1 differ only in the callback type passed on. Two or more items are
            // saved together with their rows; fewer save only the note text from third.
            case 0: {
                final BookingEditActivity bookingEditActivity2 = (BookingEditActivity) this.target;
                final ArrayList list8 = (ArrayList) this.second;
                final ParseState parseState4 = (ParseState) first;
                final BookingSaveCallback bookingEditRunnable = (BookingSaveCallback) this.fourth;
                final String s10 = (String) third;
                if (list8.size() >= 2) {
                    bookingEditActivity2.repository.updateWithItems(parseState4, bookingEditActivity2.toRows(list8), s10, bookingEditRunnable);
                }
                else {
                    bookingEditActivity2.repository.updateNote(parseState4, s10, bookingEditRunnable);
                }
                return;
            }
            case 1: {
                final BookingEditActivity bookingEditActivity = (BookingEditActivity) this.target;
                final ArrayList list7 = (ArrayList) this.second;
                final ParseState parseState3 = (ParseState) first;
                final BookingSaveTask bookingSaveTask = (BookingSaveTask) this.fourth;
                final String s9 = (String) third;
                if (list7.size() >= 2) {
                    bookingEditActivity.repository.updateWithItems(parseState3, bookingEditActivity.toRows(list7), s9, bookingSaveTask);
                }
                else {
                    bookingEditActivity.repository.updateNote(parseState3, s9, bookingSaveTask);
                }
                return;
            }
            // Reads the selected import files off the UI thread, stores what they yield and hands
            // the bookings on to kind 3.
            case 2: {
                final ArrayList names = (ArrayList) this.second;
                final FileImporter importer = (FileImporter) target;
                final FileStorage fileStorage = (FileStorage) first;
                final FontGlyphMapper fontGlyphMapper2 = (FontGlyphMapper) third;
                final ArrayList pending = (ArrayList) fourth;
                final MainActivity activity = importer.activity;
                try {
                    // With no files, the reading stage is skipped and the next import step starts
                    // at once on the UI thread.
                    if (names.isEmpty()) {
                        AppUtils.runOnUiThread(activity, new ImportStepRunnable(importer, fileStorage, fontGlyphMapper2, pending, 0));
                        return;
                    }
                    final ProgressIndicator progress2 = importer.progress;
                    final String string2 = activity.getString(R.string.import_stage_bookings);
                    final int add2 = fontGlyphMapper2.addAndScore("bookings.read");
                    final int score2 = fontGlyphMapper2.scoreOf("bookings.read", true);
                    final LinkedHashMap w = fileStorage.readAll(names, new ProgressForwarder(progress2, string2, add2, score2));
                    final TransactionRepository repository = importer.repository;
                    for (final Object name : names) {
                        final String s8 = (String) name;
                        // Each file name is stored with the result of the storage's detector for
                        // that name.
                        repository.setNames(s8, ((EncodingDetector) fileStorage.detector).detect(s8));
                    }
                    // Extra data collected during readAll is persisted after reading, in this
                    // order: the map, the list, schedules, then tags.
                    repository.persistMap(fileStorage.collectedMap());
                    repository.persistList(fileStorage.collectedList());
                    fileStorage.storeSchedules(repository);
                    fileStorage.storeTags(repository);
                    // Counts bookings across all lists of the read map: lists of 3 and 4 give 7.
                    int count = 0;
                    for (final Object bookings : w.values()) {
                        count += ((List) bookings).size();
                    }
                    final double n4 = count * 1.0;
                    final Map gsub = (LinkedHashMap) fontGlyphMapper2.gsub;
                    // The bookings.write stage is weighted by that count, but only if it is
                    // already registered and not listed in emptyMap.
                    if (gsub.containsKey("bookings.write") && !((LinkedHashSet) fontGlyphMapper2.emptyMap).contains("bookings.write")) {
                        gsub.put("bookings.write", Math.max(0.0, n4));
                    }
                    // Passes w into the kind 3 constructor, which moves on to saving on the UI
                    // thread.
                    AppUtils.runOnUiThread(activity, new DispatchRunnable(importer, w, fontGlyphMapper2, fileStorage, pending));
                }
                catch (Exception ex2) {
                    // Any failure while reading or persisting goes to the importer, and kind 3 is
                    // not posted.
                    importer.reportFailure(ex2);
                }
                return;
            }
            // Starts the save stage: bookings.write progress is forwarded while the repository
            // executor runs ExecutorTask 23 over the read map, with the ActivityTaskHandler
            // carrying importer, storage, mapper and pending list for the step after it.
            case 3: {
                final FileImporter fileImporter = (FileImporter) target;
                final String string = fileImporter.activity.getString(R.string.import_stage_saving);
                final FontGlyphMapper fontGlyphMapper = (FontGlyphMapper) third;
                final int add = fontGlyphMapper.addAndScore("bookings.write");
                final int score = fontGlyphMapper.scoreOf("bookings.write", true);
                final ProgressIndicator progress = fileImporter.progress;
                final ProgressForwarder progressForwarder = new ProgressForwarder(progress, string, add, score);
                final ActivityTaskHandler activityTaskHandler = new ActivityTaskHandler(fileImporter, (FileStorage) fourth, fontGlyphMapper, (ArrayList) this.second, 3);
                final LinkedHashMap map = (LinkedHashMap) first;
                final TransactionRepository repository = fileImporter.repository;
                repository.executor.execute(new ExecutorTask(repository, map, progressForwarder, activityTaskHandler, 23));
                return;
            }
            case 4: {
                // A one-element array serves as a flag shared with whoever built this step;
                // clearing it here is visible to them.
                final boolean[] array = (boolean[]) target;
                array[0] = false;
                ((TextView) second).setVisibility(8);
                ((View) first).setVisibility(8);
                final Context dialogHolder = (Context) fourth;
                ((View) third).setContentDescription(dialogHolder.getString(R.string.notify_app_remove));
                // Duration 0 is Toast.LENGTH_SHORT; the 8 passed to setVisibility above is
                // View.GONE, which hides the views without keeping their space.
                Toast.makeText(dialogHolder, R.string.notify_rules_deleted, 0).show();
                return;
            }
            // Looks up amount rules for a column off the UI thread and hands the result to kind 6.
            case 5: {
                final SecurityTxEditActivity securityTxEditActivity2 = (SecurityTxEditActivity) target;
                final CueDocument n2 = securityTxEditActivity2.currentDocument();
                boolean b2;
                // Without a current document nothing is looked up and the rule list stays empty.
                if (n2 == null) {
                    b2 = false;
                }
                else if (securityTxEditActivity2.suggestionsAvailable != null) {
                    b2 = securityTxEditActivity2.suggestionsAvailable;
                }
                else {
                    // cached: suggestions are only offered when no depot is resolved for the document
                    b2 = DepotResolver.resolve(n2) == null;
                    securityTxEditActivity2.suggestionsAvailable = b2;
                }
                final ColumnType columnType = (ColumnType) this.second;
                List list5;
                if (b2) {
                    // Net and fee columns set the flag passed to findRulesForAmount.
                    final boolean b3 = columnType == ColumnType.NET || columnType == ColumnType.FEE;
                    double n3;
                    // Tolerance for matching the amount: 5e-7 for share counts, 0.005 for every
                    // other column.
                    if (columnType == ColumnType.SHARES) {
                        n3 = 5.E-7;
                    }
                    else {
                        n3 = 0.005;
                    }
                    list5 = RuleUtil.findRulesForAmount(n2, (Double) first, n3, b3);
                }
                else {
                    list5 = Collections.emptyList();
                }
                Object i2;
                // i2 is the template's amount for the column, looked up only when rules were
                // found; kind 6 compares it with the first rule.
                if (!list5.isEmpty() && securityTxEditActivity2.findTemplate(n2) != null) {
                    i2 = securityTxEditActivity2.findTemplate(n2).amountFor(columnType);
                }
                else {
                    i2 = null;
                }
                // Generic constructor order: list5 goes to second, i2 to first, the security to
                // third and the input layout to fourth.
                AppUtils.runOnUiThread(securityTxEditActivity2, new DispatchRunnable(securityTxEditActivity2, list5, i2, (Security2) third, (TextInputLayout) this.fourth, 6));
                return;
            }
            case 6: {
                final SecurityTxEditActivity securityTxEditActivity = (SecurityTxEditActivity) target;
                // Runs later on the UI thread, so the activity may have closed meanwhile; then
                // nothing is touched.
                if (!securityTxEditActivity.isFinishing() && !securityTxEditActivity.isDestroyed()) {
                    final List list4 = (List) this.second;
                    if (!list4.isEmpty()) {
                        final AmountRule amountRule = (AmountRule) list4.get(0);
                        final AmountRule amountRule2 = (AmountRule) first;
                        // Differs only when a template amount exists and is not equal to the first
                        // rule; a missing template amount counts as matching.
                        final boolean differs = amountRule2 != null && !amountRule2.equals(amountRule);
                        final Security2 security2 = (Security2) third;
                        final TransactionFilter m = securityTxEditActivity.filter;
                        // The include and exclude sets move in opposite directions: a differing
                        // rule puts the security into categoriesInclude and out of
                        // categoriesExclude, a matching one does the reverse.
                        if (differs) {
                            m.categoriesInclude.add(security2);
                        }
                        else {
                            m.categoriesInclude.remove(security2);
                        }
                        // For a locked security only categoriesInclude changes; the exclude set,
                        // the typeCounts entry and the applied rule stay as they were.
                        if (!securityTxEditActivity.isLocked(security2)) {
                            if (differs) {
                                m.categoriesExclude.remove(security2);
                            }
                            else {
                                m.categoriesExclude.add(security2);
                            }
                            ((AbstractMap) m.typeCounts).put(security2, amountRule);
                            securityTxEditActivity.applyRule(security2, (TextInputLayout) fourth, amountRule, list4);
                        }
                    }
                }
                return;
            }
            // Reads each picked statement Uri in order, passing its index, then hands the results
            // to BackgroundTask 22 on the UI thread.
            case 7: {
                final f.m_2 dialogHolder = (f.m_2) target;
                final List list3 = (List) this.second;
                final List rules = (List) first;
                final Window window = (Window) third;
                final ArrayList statements = new ArrayList<>();
                try {
                    final StatementTemplates statementTemplates = new StatementTemplates(dialogHolder);
                    for (int k = 0; k < list3.size(); ++k) {
                        statements.add(StatementUtils.readStatement(dialogHolder, statementTemplates, rules, (Uri) list3.get(k), k));
                    }
                }
                finally {
                    // In finally, so DispatchTask 23 with the window is posted even when reading
                    // throws; in that case the exception propagates and BackgroundTask is never
                    // posted.
                    AppUtils.runOnUiThread(dialogHolder, new DispatchTask(23, window));
                }
                AppUtils.runOnUiThread(dialogHolder, new BackgroundTask(dialogHolder, (TransactionRepository) fourth, statements, 22));
                return;
            }
            case 8: {
                final VoiceCaptureActivity voiceCaptureActivity = (VoiceCaptureActivity) target;
                // A separate repository is built from the application context for this one write.
                final TransactionRepository transactionRepository2 = new TransactionRepository(voiceCaptureActivity.getApplicationContext());
                final String source = voiceCaptureActivity.source;
                final long currentTimeMillis2 = System.currentTimeMillis();
                final String s6 = (String) first;
                final String s7 = (String) fourth;
                // Argument order is third, second, first, the activity's source, fourth; a
                // non-null result counts as created.
                final boolean created = transactionRepository2.createTransaction((String) third, (String) this.second, s6, source, s7, currentTimeMillis2, true, null) != null;
                // The outcome goes back to the activity on the UI thread through DeferredUiTask 2.
                AppUtils.runOnUiThread(voiceCaptureActivity, new DeferredUiTask(2, voiceCaptureActivity, created));
                return;
            }
            // Resolves third to groupId, syncs its group memberships with the id set in second,
            // then posts the result to the handler in eventBus.fourth.
            case 9: {
                final EventBus eventBus = (EventBus) target;
                final BookingDao bookingDao = (BookingDao) eventBus.first;
                final Long groupId = (Long) DatabaseRunner.runInDatabase(bookingDao.database, true, false, new TransactionQuery((String) third, 2));
                // result stays 1 only when the trimmed name matches an existing group with auto
                // set; every other path sets 0, including a null groupId.
                int result = 1;
                updateMembers: {
                    if (groupId != null) {
                        final String name = (String) first;
                        String trim2;
                        if (name == null) {
                            trim2 = "";
                        }
                        else {
                            trim2 = name.trim();
                        }
                        final AccountProvider accountProvider = (AccountProvider) eventBus.second;
                        // A blank or null name skips the auto check and the final membership add
                        // below.
                        if (!trim2.isEmpty()) {
                            AccountGroup group = null;
                            final Long existingId = accountProvider.findIdByName(trim2);
                            if (existingId != null) {
                                final long id = existingId;
                                group = (AccountGroup) DatabaseRunner.runInDatabase((AppDatabase_Impl) accountProvider.store, true, false, new QueryLoader(5, id));
                            }
                            // a locked group leaves the memberships untouched
                            if (group != null && group.auto) {
                                break updateMembers;
                            }
                        }
                        // second holds the ids of the groups that groupId should belong to.
                        final Set set = (HashSet) this.second;
                        final Iterator iterator = ((List) DatabaseRunner.runInDatabase((AppDatabase_Impl) accountProvider.store, true, false, new LedgerQueries(11))).iterator();
                        AppDatabase_Impl database;
                        while (true) {
                            final boolean hasNext = iterator.hasNext();
                            // database is re-read on every check, including the last, so it is set
                            // after the loop even when the group list is empty.
                            database = (AppDatabase_Impl) accountProvider.store;
                            if (!hasNext) {
                                break;
                            }
                            final AccountGroup accountGroup2 = (AccountGroup) iterator.next();
                            // Locked groups keep their memberships; the favourites are filled here.
                            if (accountGroup2.auto && !"favorites".equals(accountGroup2.sourceKey)) {
                                continue;
                            }
                            // Chosen groups get a membership row and every other non-skipped group
                            // has it deleted, so repeated runs end in the same state.
                            if (set.contains(accountGroup2.id)) {
                                DatabaseRunner.runInDatabase(database, false, true, new DbTransaction(accountProvider, 3, new AccountGroupMemberEntity(accountGroup2.id, groupId)));
                                continue;
                            }
                            final long memberGroupId = groupId;
                            DatabaseRunner.runInDatabase(database, false, true, new DeleteMemberTask(accountGroup2.id, memberGroupId, 0));
                        }
                        if (!trim2.isEmpty()) {
                            // The named group is found or created; a non-positive id means none,
                            // and no membership is added.
                            final long j = eventBus.findOrInsertId(trim2, "", false);
                            if (j > 0L) {
                                DatabaseRunner.runInDatabase(database, false, true, new DbTransaction(accountProvider, 3, new AccountGroupMemberEntity(j, groupId)));
                            }
                        }
                        // AutoGroupCleanup runs once, after every insert and delete above.
                        DatabaseRunner.runInDatabase(database, false, true, new AutoGroupCleanup(false));
                        result = 0;
                    }
                    else {
                        result = 0;
                    }
                }
                // UiUpdateTask 4 carries result to the ListUpdater in fourth via the event bus
                // handler.
                final UiUpdateTask task = new UiUpdateTask((ListUpdater) fourth, result, 4);
                ((Handler) eventBus.fourth).post(task);
                return;
            }
            // Loads entry details on this thread and posts them to the ValueListener in fourth
            // through DispatchTask2 0 on the helper's handler.
            case 10: {
                final String s4 = (String) this.second;
                final String s5 = (String) first;
                final ExpenseHelper expenseHelper2 = (ExpenseHelper) this.target;
                final Transaction transaction = expenseHelper2.loadEntryDetails((String) third, s4, s5);
                ((Handler) expenseHelper2.options).post(new DispatchTask2((ValueListener) fourth, transaction, 0));
                return;
            }
            // Writes both lists in one database transaction via DbTaskRunnable 2.
            case 11: {
                final ArrayList list = (ArrayList) this.second;
                final ArrayList list2 = (ArrayList) first;
                final ExpenseHelper expenseHelper = (ExpenseHelper) target;
                final Handler handler = (Handler) expenseHelper.options;
                try {
                    ((AppDatabase) expenseHelper.store).runInTransaction(new DbTaskRunnable(expenseHelper, list, list2, 2));
                }
                catch (RuntimeException ex) {
                    // Only a RuntimeException is caught: it is logged, the failure runnable in
                    // third is posted and the success runnable in fourth is not.
                    Log.e("DepotRepository", "Stapel konnte nicht gespeichert werden", ex);
                    handler.post((StatementBatchFailRunnable) third);
                    return;
                }
                handler.post((UiTask) fourth);
                return;
            }
            // Renames a place in two databases, oldName from first to newName from second, with
            // third passed alongside, or an empty string when it is null, then posts the settings
            // callback.
            case 12: {
                final AccountProvider accountProvider = (AccountProvider) target;
                final String s2 = (String) third;
                String s3 = "";
                if (s2 != null) {
                    s3 = s2;
                }
                final SyntaxHelper syntaxHelper = (SyntaxHelper) accountProvider.store;
                final String oldName = (String) first;
                final String newName = (String) this.second;
                // PlaceUpdateTask mode 1 runs on the primary database and mode 0 on the
                // WebDavStore database; both finish before the callback is posted.
                DatabaseRunner.runInDatabase((AppDatabase_Impl) syntaxHelper.holder, false, true, new PlaceUpdateTask(1, oldName, s3, newName));
                final WebDavStore webDavStore = (WebDavStore) accountProvider.secondaryStore;
                DatabaseRunner.runInDatabase(webDavStore.database, false, true, new PlaceUpdateTask(0, oldName, s3, newName));
                accountProvider.handler.post((ProfileSettingsTask) fourth);
                return;
            }
            // Rewrites one booking and logs its balance change; reached by kind 13 from its
            // constructor.
            default: {
                final TransactionRepository transactionRepository = (TransactionRepository) target;
                final ParseState parseState = (ParseState) first;
                // A booking in a locked date range is left alone, and the callback in fourth is
                // then not posted.
                if (!transactionRepository.isDateLocked(parseState.offset)) {
                    final WebDavStore transactionDao = transactionRepository.transactionDao;
                    final ParseState book = transactionDao.findBookingById(parseState.offset);
                    final String s = (String) third;
                    // Only a target accepted by isValidTarget is kept, trimmed; anything else
                    // becomes empty.
                    String trim;
                    if (AccountProvider.isValidTarget(s)) {
                        trim = s.trim();
                    }
                    else {
                        trim = "";
                    }
                    final long currentTimeMillis = System.currentTimeMillis();
                    int i = 0;
                    // i marks that the stored booking exists, is dirty and has a valid target, so
                    // its old amount enters the change log below.
                    if (book != null && book.dirty && AccountProvider.isValidTarget(book.keyText)) {
                        i = 1;
                    }
                    long n8;
                    if (book != null) {
                        n8 = AccountProvider.signedAmount(book);
                    }
                    else {
                        n8 = 0L;
                    }
                    String j;
                    if (book != null) {
                        j = book.keyText;
                    }
                    else {
                        j = "";
                    }
                    // Without a stored booking the old label falls back to the new one, the old
                    // target to empty and the old amount to 0.
                    String e;
                    if (book != null) {
                        e = book.label;
                    }
                    else {
                        e = parseState.label;
                    }
                    final boolean e2 = AccountProvider.isValidTarget(trim);
                    final long h = AccountProvider.signedAmount(parseState);
                    // Title for the new-amount entry: the trimmed booking name when one is set,
                    // else the fixed text.
                    String title2 = "Buchung geändert";
                    if (parseState.name != null && !parseState.name.trim().isEmpty()) {
                        title2 = "Buchung: " + parseState.name.trim();
                    }
                    final SyntaxHelper notificationDao = transactionRepository.notificationDao;
                    // Same valid target and label before and after: one entry with the difference,
                    // e.g. old 1500 and new 2000 log 500, and nothing when they are equal.
                    if (i != 0 && e2 && j.equals(trim) && e.equals(parseState.label)) {
                        final long n9 = h - n8;
                        if (n9 != 0L) {
                            notificationDao.queryWithDatabase(new ChangeLogEntry(parseState.label, trim, n9, currentTimeMillis, "booking", "Buchung geändert"));
                        }
                    }
                    else {
                        // Otherwise the old amount is reversed under the old label and target, and
                        // the full new amount is logged under the new ones; either entry is
                        // skipped when its condition fails.
                        if (i != 0) {
                            notificationDao.queryWithDatabase(new ChangeLogEntry(e, j, -n8, currentTimeMillis, "booking", "Buchung umgebucht/geändert"));
                        }
                        if (e2) {
                            notificationDao.queryWithDatabase(new ChangeLogEntry(parseState.label, trim, h, currentTimeMillis, "booking", title2));
                        }
                    }
                    // The booking keeps the cleaned target and is flagged dirty, which makes the
                    // next run of this branch count its amount as old.
                    parseState.keyText = trim;
                    parseState.dirty = true;
                    // Repeat state is copied from the stored booking before the booking is
                    // written, using the current settings snapshot.
                    TagUtils.copyRepeatState(book, parseState, new AppSettings(transactionRepository.appContext).snapshot());
                    transactionRepository.saveLabel(parseState.name);
                    final Record tag = new Record(parseState.label);
                    transactionRepository.tagDao.addRecord(tag);
                    transactionDao.deleteBooking(parseState);
                    transactionDao.removeSplit(parseState.offset);
                    // Split rows from second are reinserted after removeSplit for the offset, each
                    // pointed at that offset.
                    final Iterator<Row> iterator = ((ArrayList<Row>) this.second).iterator();
                    while (iterator.hasNext()) {
                        final Row split = iterator.next();
                        split.value = parseState.offset;
                        transactionDao.insertRecord(split);
                    }
                    // The callback runs on the main thread only after all the writes above.
                    transactionRepository.mainHandler.post((Runnable) fourth);
                }
                return;
            }
        }
    }
}
