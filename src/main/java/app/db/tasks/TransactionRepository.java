/*
 * Wires the app's Room DAOs into helper services and runs booking work against them. Queued jobs
 * run in order on one single-thread executor, which the helpers share too, and results and
 * after-callbacks are posted to the main-thread handler. createTransaction turns quick-entry text
 * into a booking: it looks up an earlier booking or template by text or by coordinates, then
 * builds a preview and can store it. The result is either a plain booking with proportionally
 * scaled splits or a two-leg transfer through saveTransfer. A place-managed booking (dirty with a
 * valid keyText) writes change-log entries when saved and reversing entries when deleted. Several
 * methods do blocking database work on the calling thread instead of the executor.
 */
package app.db.tasks;

import eventbus.EventBus;
import app.export.ExpenseHelper;
import app.export.UiUpdateTask;
import options.ImportOptions;
import app.io.FontGlyphMapper;
import app.maintenance.DaoTask;
import app.ui.callbacks.DispatchRunnable;
import app.parse.QuickEntryParser;
import app.recurrence.DialogHolder;
import app.reminders.Credentials;
import app.rules.FlagTriple;
import app.rules.TransactionTemplate;
import I3.AppSettings;
import I3.TemplateEntry;
import app.ui.callbacks.BackgroundTask;
import app.util3.k_2;
import geo.GeoUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class TransactionRepository {

    public final Context appContext;
    /**
     * Every helper built in the constructor gets this same executor. Repository jobs and helper
     * jobs therefore run one at a time, in the order they were submitted, on one worker thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Listeners and after-runnables are posted here, so they run on the main thread even when the
     * work ran on the executor.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final AppDatabase database;
    /**
     * The WebDavStore that inserts, finds and removes bookings and their split rows throughout
     * this class.
     */
    public final WebDavStore transactionDao;
    /**
     * Used through addRecord(new Record(name)) to register account names of bookings and transfer
     * legs.
     */
    public final BookingDao tagDao;
    /**
     * Written only by saveLabel, which stores trimmed category and payee names.
     */
    public final ActionModeCallbackAdapter labelDao;
    public final LayoutHelper counterpartyDao;
    /**
     * Receives ChangeLogEntry rows through queryWithDatabase when place-managed bookings are
     * added, reversed or deleted.
     */
    public final SyntaxHelper notificationDao;
    /**
     * Queried for the Transaction linked to a booking, either by booking id or by the day window
     * in findDailyEntry.
     */
    public final CorrectionDao entryDao;
    /**
     * existsFor(title) answers the optional flag for a title; a null answer leaves the flag unset.
     */
    public final StateHolder flagDao;
    public final TaggedDelegate backupDao;
    public final SparseIndexTable rateDao;
    public final PlacesStore attachmentDao;
    /**
     * Stores history rows written by saveTransaction and recordHistory; getScheduleDao exposes it.
     */
    public final DataHolder historyDao;
    public final AccountDao2 budgetDao;

    public final ExpenseHelper summaryService;
    public final ExpenseHelper importService;
    public final EventBus backupService;
    public final DialogHolder recurrenceService;
    public final Credentials reminderService;
    public final AccountProvider accountProvider;
    public final ExpenseHelper searchService;
    public final FontGlyphMapper fontGlyphMapper;

    public TransactionRepository(Context context) {
        // The application context is kept instead of the passed one, so the repository does not
        // hold on to an Activity.
        appContext = context.getApplicationContext();
        database = AppDatabase.getInstance(context);

        transactionDao = database.getWebDavStore();
        tagDao = database.getBookingDao();
        labelDao = database.getActionModeCallbackAdapter();
        counterpartyDao = database.getLayoutHelper();
        notificationDao = database.getSyntaxHelper();
        entryDao = database.getCorrectionDao();
        flagDao = database.getStateHolder();
        backupDao = database.getTaggedDelegate();
        rateDao = database.getSparseIndexTable();
        attachmentDao = database.getPlacesStore();
        historyDao = database.getDataHolder();
        budgetDao = database.getAccountDao2();

        // Layout of the three helpers: store, buffer, options = main handler, listener = executor,
        // database = the DAO their tasks query.
        ExpenseHelper search = new ExpenseHelper(
                transactionDao, tagDao, mainHandler, executor, database.getAccountDao());

        summaryService = new ExpenseHelper(
                transactionDao, flagDao, mainHandler, executor, database.getStatementTemplates());
        importService = new ExpenseHelper(
                database, appContext, mainHandler, executor, entryDao);
        backupService = new EventBus(
                tagDao, database.getAccountProvider(), executor, mainHandler);
        recurrenceService = new DialogHolder(
                rateDao, database.getPager(), budgetDao, entryDao, executor, mainHandler, 6);
        reminderService = new Credentials(
                database.getFileStorage(), executor, mainHandler);
        accountProvider = new AccountProvider(
                notificationDao, transactionDao, executor, mainHandler, 9);
        // Back-reference set after construction, so the provider can call into this repository.
        accountProvider.repository = this;
        // The helper built first, with the account DAO, becomes the search service used by
        // createTransaction.
        searchService = search;
        FontGlyphMapper mapper = new FontGlyphMapper();
        mapper.cmap = appContext.getApplicationContext();
                mapper.emptyMap = database.getAnalysisExtraDao();
        this.fontGlyphMapper = mapper;
    }

    /**
     * Shared lock predicate. Returns 0 if not locked, or a string resource id
     * indicating the reason the entry cannot be modified.
     */
    public static int lockedReason(ParseState booking) {
        // An active (reconciled) booking is always locked, whatever its id.
        if (booking != null && booking.active) return R.string.reconciled_locked;
        if (booking != null) {
            long id = booking.offset;
            long limit = TagUtils.cachedTimestamp;
            // Ids from 1 up to the cached limit count as already exported. With limit 500, id 420
            // is locked and id 0 (unsaved) is not; a negative limit turns this check off. A null
            // booking returns 0.
            if (limit >= 0L && id > 0L && id <= limit) return R.string.export_locked;
        }
        return 0;
    }

    public final void loadEntry(Task entry, ValueListener listener) {
        // Queues a DbTaskRunnable of kind 12 with this repository, the entry and the listener on
        // the shared executor.
        executor.execute(new DbTaskRunnable(this, entry, listener, 12));
    }

    public final void loadByName(String name, ValueListener listener) {
        // The constructor gave importService this repository's executor as its listener field, so
        // this job joins the same queue.
        ExpenseHelper importer = this.importService;
        ((ExecutorService) importer.listener).execute(new DbTaskRunnable(importer, name, listener, 4));
    }

    public final void importData(
            String name,
            ArrayList<String> descriptions,
            ArrayList<String> payees,
            ArrayList<String> flags,
            ImportOptions options,
            Runnable callback) {
        // The kind-16 job for the name is queued before the import. Both jobs land on the one
        // single-thread executor, so it finishes before BackgroundTask starts.
        executor.execute(new DbTaskRunnable(this, Collections.singletonList(name), null, 16));
        ExpenseHelper importer = this.importService;
        ((ExecutorService) importer.listener).execute(new BackgroundTask(
                importer, descriptions, payees, flags, name, options, callback));
    }

    /** Expense and income category names (first, second), sorted without case, to the main thread. */
    public final void queryAccounts(ValueListener listener) {
        executor.execute(() -> {
            // A read-only, non-transactional blocking read on the worker thread.
            Object pair = androidx.room.util.DBUtil.performBlocking((AppDatabase_Impl) database, true, false, conn -> {
                ArrayList<String> expense = new ArrayList<>();
                ArrayList<String> income = new ArrayList<>();
                try (androidx.sqlite.SQLiteStatement stmt = conn.prepare(
                        "SELECT category, is_income FROM category_type ORDER BY category COLLATE NOCASE")) {
                    while (stmt.step()) (stmt.getLong(1) != 0 ? income : expense).add(stmt.getText(0));
                }
                return new ListPair(expense, income);
            });
            // The result is captured in the job and handed to the listener on the main thread.
            mainHandler.post(() -> listener.accept(pair));
        });
    }

    /** The signed sum of the analysis extras per account (income positive), to the main thread. */
    public final void queryExtraTotals(ValueListener listener) {
        executor.execute(() -> {
            // The known accounts: the main screen keeps them for its imports and opens the
            // onboarding while there are none.
            Object totals = app.util3.AppUtils.runInDatabase((AppDatabase_Impl) database, true, false,
                    new app.ledger.LedgerQueries(6));
            // The totals are delivered on the main thread after the read finishes.
            mainHandler.post(() -> listener.accept(totals));
        });
    }

    public final void loadAll(ValueListener listener) {
        // Queues a QueryPostTask of kind 9; the listener is handed to that task.
        executor.execute(new QueryPostTask(this, listener, 9));
    }

    /**
     * Runs on the calling thread. It stores the category name and the account record, then inserts
     * the booking; the returned id is needed for the split rows below.
     */
    public final void saveTransaction(ParseState booking) {
        saveLabel(booking.name);
        Record tag = new Record(booking.label);
        tagDao.addRecord(tag);
        long newId = transactionDao.insertBooking(booking);
        // Only an active booking gets a history row. The row covers its local day: a position at
        // 14:30 gives from = 00:00 that day and to = 00:00 the next day.
        if (booking.active) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(booking.position);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long day = cal.getTimeInMillis();
            cal.add(Calendar.DAY_OF_MONTH, 1);
            String name = booking.label;
            // Income (isCompressed) counts positive and expense negative, so 1250 cents of expense
            // becomes -1250.
            long delta = booking.isCompressed ? booking.length : -booking.length;
            long from = day;
            long to = cal.getTimeInMillis();
            String cat = booking.name != null ? booking.name : "";
            DataHolder history = historyDao;
            k_2.w((AppDatabase_Impl) history.first, false, true,
                    new SqlQueryFunction(name, delta, from, to, cat));
        }
        if (booking.children != null) {
            // Children must be linked after insertBooking. Each row's value is overwritten with
            // the new id, which replaces the 0 that createTransaction puts on preview splits.
            for (Row item : (ArrayList<Row>) booking.children) {
                item.value = newId;
                transactionDao.insertRecord(item);
            }
        }
        if (booking.records != null) {
            // Each attached record is written in its own transaction through the attachment store.
            for (AnalysisExtra record : booking.records) {
                PlacesStore attachments = attachmentDao;
                k_2.w((AppDatabase_Impl) attachments.prefs, false, true,
                        new DbTransaction(attachments, 4, record));
            }
        }
    }

    public final boolean isDateLocked(long bookingId) {
        // Despite the name, this looks up the booking by id. A missing booking gives reason 0 and
        // so returns false.
        int reason = lockedReason(transactionDao.findBookingById(bookingId));
        if (reason != 0) {
            // The reason string id is posted to the main thread, so this may be called from the
            // worker thread.
            mainHandler.post(new UiUpdateTask(appContext, reason, 5));
            return true;
        }
        return false;
    }

    public final boolean isLockedByName(String name, long bookingId) {
        // A blank group name falls back to checking the single booking by id.
        if (name == null || name.isEmpty()) return isDateLocked(bookingId);
        // Checks every booking found by the text. The first locked one posts its reason and ends
        // the loop; the rest are not checked.
        for (ParseState b : transactionDao.findByText(name)) {
            int reason = lockedReason(b);
            if (reason != 0) {
                mainHandler.post(new UiUpdateTask(appContext, reason, 5));
                return true;
            }
        }
        return false;
    }

    public final ParseState createTransaction(String input, String account, String link, String type,
                                              String location, long amount, boolean persist, String preselectedTag) {
        AppSettings settings = new AppSettings(appContext);
        // With location disabled, gps is null: no coordinate search runs and no GPS note is added.
        String gps = settings.isLocationEnabled() ? location : null;
        // The parse result carries the text part in prefs and the amount in cents in cache.
        PlacesStore quickEntry = QuickEntryParser.parse(input, settings.getQuickEntryMode());
        String quick = (String) quickEntry.prefs;
        if (quick == null) quick = "";
        quick = quick.trim();
        Long qAmount = (Long) quickEntry.cache;
        long qCents = qAmount == null ? 0L : qAmount;
        // Input with neither text nor a positive amount, such as only spaces, yields null and
        // stores nothing.
        if (quick.isEmpty() && qCents <= 0) return null;

        String trimmed = account == null ? "" : account.trim();
        // Unlike account, link is trimmed without a null check, so callers must pass a non-null
        // link.
        String locality = link.trim();
        // One-element arrays act as out-parameters: the searches fill in the best booking and the
        // best template match.
        ParseState[] bestHolder = new ParseState[1];
        CoordinateSet[] matchHolder = new CoordinateSet[1];
        HashSet excluded = searchService.loadExcludedKeys();
        // Without text, a match can only come from coordinates. If gps does not parse, both
        // holders stay empty.
        if (quick.isEmpty()) {
            double[] coords = GeoUtils.parseCoordinates(gps);
            if (coords != null) {
                Set<String> words = trimmed != null && !trimmed.trim().isEmpty()
                        ? Collections.singleton(trimmed.trim().toLowerCase(Locale.ROOT))
                        : Collections.emptySet();
                // The first search keeps the requested type. The untyped retry below runs only if
                // it finds nothing and a type was given.
                ArrayList typed = ExpenseHelper.partitionAndSort(
                        searchService.findNearbyEntries(coords[0], coords[1], excluded, words, type, qCents, type));
                Account candidate;
                if (typed.isEmpty()) {
                    candidate = null;
                } else {
                    candidate = (Account) typed.get(0);
                }
                if (candidate == null && type != null) {
                    ArrayList untyped = ExpenseHelper.partitionAndSort(
                            searchService.findNearbyEntries(coords[0], coords[1], excluded, words, null, qCents, type));
                    if (untyped.isEmpty()) {
                        candidate = null;
                    } else {
                        candidate = (Account) untyped.get(0);
                    }
                }
                if (candidate != null) {
                    bestHolder[0] = candidate.account;
                    matchHolder[0] = candidate.options;
                }
            }
        } else {
            double[] coords = GeoUtils.parseCoordinates(gps);
            // With text, findMatch fills the holders. A typed search that fails is repeated
            // without the type.
            boolean found = searchService.findMatch(quick, coords, excluded, type, bestHolder, matchHolder);
            if (!found && type != null) {
                searchService.findMatch(quick, coords, excluded, null, bestHolder, matchHolder);
            }
        }
        ParseState best = bestHolder[0];
        CoordinateSet bestBooking = matchHolder[0];
        // The category falls back to the typed text when no template matched.
        String cat = bestBooking != null ? bestBooking.code : quick;
        // A typed amount wins, then the matched booking's amount, then 0. Input without an amount
        // that matches a 1250-cent booking gives 1250.
        long cents = qCents > 0 ? qCents : (best != null ? best.length : 0L);

        // Transfers are built as two legs by saveTransfer instead of one booking.
        if ("transfer".equals(type)) {
            String fromAccount;
            String toAccount;
            String categoryText;
            String preNote;
            if (bestBooking != null) {
                String nt = bestBooking.note == null ? "" : bestBooking.note.trim();
                String ct = bestBooking.comment == null ? "" : bestBooking.comment.trim();
                fromAccount = nt;
                // Keep the template's account only if the typed name matches one of its sides
                if ((fromAccount.isEmpty() || !trimmed.equalsIgnoreCase(fromAccount))
                        && (ct.isEmpty() || !trimmed.equalsIgnoreCase(ct))
                        || fromAccount.isEmpty()) {
                    fromAccount = trimmed;
                }
                toAccount = !ct.isEmpty() ? ct : cat;
                categoryText = bestBooking.code;
                preNote = "";
            } else if (best != null && best.visible) {
                fromAccount = best.isCompressed ? best.comment : best.label;
                toAccount = best.isCompressed ? best.label : best.comment;
                if ((fromAccount.isEmpty() || !trimmed.equalsIgnoreCase(fromAccount))
                        && (toAccount.isEmpty() || !trimmed.equalsIgnoreCase(toAccount))
                        || fromAccount.isEmpty()) {
                    fromAccount = trimmed;
                }
                categoryText = best.name;
                preNote = best.summary;
            } else {
                categoryText = best != null ? best.name : cat;
                String defaultAccount = new AppSettings(appContext).getDefaultAccount().trim();
                // Without any match, the default account is the target, unless the typed account
                // already is that account; then the target is left empty.
                toAccount = trimmed.equalsIgnoreCase(defaultAccount) ? "" : defaultAccount;
                fromAccount = trimmed;
                preNote = "";
            }
            // A preselected tag replaces the matched note before the GPS note is added.
            String cn = ExpenseHelper.withGpsNote(preselectedTag != null ? preselectedTag : preNote, gps);
            ParseState prev = new ParseState();
            // The parameter named amount is used as the booking time: it becomes position here and
            // saveTransfer's timestamp below.
            prev.length = cents; prev.position = amount; prev.visible = true;
            prev.label = fromAccount; prev.comment = toAccount;
            prev.name = categoryText != null ? categoryText : "";
            prev.summary = cn; prev.caption = quick;
            if (!persist) {
                // Without persist, only the preview is returned and nothing is written.
                return prev;
            }
            PlacesStore attachmentStore = new PlacesStore(appContext);
            // A valid locality wins; otherwise the place noted for the source account is used.
            String src = AccountProvider.isValidTarget(locality)
                    ? locality : attachmentStore.getNote(fromAccount);
            // A template match supplies the target place directly. Otherwise the target account's
            // noted place is used, or nothing when there is no target.
            String dst = bestBooking != null ? bestBooking.region
                    : toAccount.isEmpty() ? "" : attachmentStore.getNote(toAccount);
            // A fresh random group id ties both legs together. The returned preview does not carry
            // it.
            saveTransfer(fromAccount, toAccount, cents, categoryText, cn, "", amount, null,
                    UUID.randomUUID().toString(), src, dst);
            return prev;
        }

        boolean income = "income".equals(type);
        // Scaled splits and the title, flag and summary are copied only from a non-transfer
        // booking in the same direction as the new one.
        boolean sameT = best != null && !best.visible && best.isCompressed == income;
        ParseState prev = new ParseState();
        prev.length = cents;
        prev.position = amount;
        prev.closed = false;
        prev.isCompressed = income;
        prev.label = trimmed;
        if (bestBooking != null) {
            prev.name = bestBooking.code;
            if (income) {
                String wkn = bestBooking.currency;
                String isin = bestBooking.isin;
                // Income takes the first non-blank of currency and isin, trimmed; expense uses wkn
                // and category. If neither is set, the title is empty.
                prev.title = (wkn != null && !wkn.trim().isEmpty()) ? wkn.trim()
                        : isin != null ? isin.trim() : "";
            } else {
                String wkn = bestBooking.wkn;
                String cn = bestBooking.category;
                prev.title = (wkn != null && !wkn.trim().isEmpty()) ? wkn.trim()
                        : cn != null ? cn.trim() : "";
            }
            String holding = income ? bestBooking.currency : bestBooking.wkn;
            Boolean pay = income ? bestBooking.closedFlag : bestBooking.hiddenFlag;
            Boolean other = income ? bestBooking.pinnedFlag : bestBooking.archivedFlag;
            // The pay flag applies when the holding is non-blank, the other flag otherwise. With
            // an empty title the optional flag is null; with no flag set, flagDao decides.
            Boolean flag = holding == null || holding.trim().isEmpty() ? other : pay;
            prev.optional = prev.title.isEmpty() ? null : (flag != null ? flag : flagDao.existsFor(prev.title));
            prev.summary = "";
        } else if (best != null) {
            prev.name = best.name;
            prev.title = sameT ? best.title : "";
            prev.optional = sameT ? best.optional : null;
            prev.summary = sameT ? best.summary : "";
        } else {
            prev.name = cat;
            prev.title = "";
            prev.summary = "";
        }
        // A preselected tag replaces whatever summary the match supplied.
        if (preselectedTag != null) prev.summary = preselectedTag;
        prev.summary = ExpenseHelper.withGpsNote(prev.summary, gps);
        String places = AccountProvider.isValidTarget(locality) ? locality
                : new PlacesStore(appContext).getNote(prev.label);
        // keyText is set only for a valid place, so notifyBooking writes a change-log entry only
        // then, although dirty is always true here.
        prev.keyText = AccountProvider.isValidTarget(places) ? places.trim() : "";
        prev.dirty = true;
        prev.caption = quick;
        long newId = 0L;
        // Persisting stores the category name, registers a non-blank account, inserts the booking
        // and writes its change-log entry, in that order.
        if (persist) {
            saveLabel(prev.name);
            if (!prev.label.trim().isEmpty()) {
                tagDao.addRecord(new Record(prev.label));
            }
            newId = transactionDao.insertBooking(prev);
            notifyBooking(prev);
        }
        // Splits are scaled only from a same-direction match with a nonzero amount, which also
        // guards the division below.
        if (sameT && best.length != 0) {
            List<Row> original = (List<Row>) k_2.w(transactionDao.database, true, false,
                    new QueryLoader(9, best.offset));
            if (original != null && original.size() >= 2) {
                // Scale the split proportionally; the last part takes the rounding remainder
                long allocated = 0;
                for (int i = 0; i < original.size(); i++) {
                    Row item = original.get(i);
                    long cents2;
                    if (i < original.size() - 1) {
                        // Example: old amount 1000 split 300/700, new amount 1500. The first part
                        // is round(300*1500/1000) = 450, and the last part takes 1500-450 = 1050,
                        // so the parts always add up to the new amount.
                        cents2 = Math.round((double) item.total * cents / best.length);
                        allocated += cents2;
                    } else {
                        cents2 = cents - allocated;
                    }
                    Row scaled = new Row(
                            newId, item.text, cents2, item.enabled);
                    // Without persist, newId is 0 and the rows are kept on the preview;
                    // saveTransaction later relinks them.
                    if (persist) transactionDao.insertRecord(scaled);
                    else {
                        if (prev.children == null) prev.children = new ArrayList<>();
                        prev.children.add(scaled);
                    }
                }
            }
        }
        return prev;
    }

    public final void deleteTransactions(ArrayList<ParseState> items) {
        // An empty list returns without queueing a job.
        if (items.isEmpty()) return;
        executor.execute(new ImportTask(this, items, 0));
    }

    /**
     * Deletes a booking with its split rows and then posts after. A place-managed booking first
     * gets a reversing change-log entry, so the place balance drops its amount.
     */
    public final void deleteTransaction(long bookingId, Runnable after) {
        executor.execute(() -> {
            ParseState booking = transactionDao.findBookingById(bookingId);
            if (booking != null && booking.dirty && AccountProvider.isValidTarget(booking.keyText)) {
                // The reversal uses the negated signed amount and the current time, not the
                // booking's date.
                notificationDao.queryWithDatabase(new ChangeLogEntry(booking.label, booking.keyText,
                        -AccountProvider.signedAmount(booking), System.currentTimeMillis(), "booking", "Buchung gel\u00f6scht"));
            }
            // Split rows are removed before their booking.
            transactionDao.removeSplit(bookingId);
            transactionDao.removeBooking(bookingId);
            mainHandler.post(after);
        });
    }

    /**
     * Deletes every leg of a transfer (its transfer group, or the booking alone without one) and
     * then posts after. Place-managed legs are reversed in the change log first.
     */
    public final void deleteTransfer(String transferGroup, long bookingId, Runnable after) {
        executor.execute(() -> {
            if (transferGroup != null && !transferGroup.isEmpty()) {
                // The change-log reversal reads the legs by group, so it must run before the group
                // delete removes them.
                updateTransferEntries(transferGroup);
                app.dbutil.DbUtils.runInDatabase(transactionDao.database, false, true,
                        new query.TransactionQuery(transferGroup, 9));
            } else {
                // A leg without a transfer group is deleted as a single booking (reversed first when
                // place-managed), which then posts after.
                deleteTransaction(bookingId, after);
                return;
            }
            mainHandler.post(after);
        });
    }

    /**
     * Deletes a booking together with the security of the transaction linked to it: every
     * transaction of that security, with its splits and its booking. Then posts after.
     */
    public final void persistParseState(ParseState booking, Runnable after) {
        executor.execute(() -> {
            // Must be looked up before the booking is deleted, since transfers are matched on the
            // booking's own fields.
            Transaction linked = findLinkedEntry(booking);
            if (linked != null) {
                // Each transaction of the linked security runs a PostedResult of kind 1
                // synchronously with the import service.
                for (Object tx : (List) k_2.w(entryDao.database, true, false, new PortfolioQuery(11, linked.title, linked.notes)))
                    new PostedResult(1, ((Transaction) tx).id, importService).run();
            }
            // Only a transfer leg (visible) is deleted by its group; other bookings are deleted by
            // their id, splits first.
            String group = booking.visible ? booking.description : null;
            if (group != null && !group.isEmpty()) {
                app.dbutil.DbUtils.runInDatabase(transactionDao.database, false, true,
                        new query.TransactionQuery(group, 9));
            } else {
                transactionDao.removeSplit(booking.offset);
                transactionDao.removeBooking(booking.offset);
            }
            mainHandler.post(after);
        });
    }

    public final void persistMap(LinkedHashMap bookings) {
        if (bookings.isEmpty()) return;
        // An empty map queues nothing; otherwise a DispatchTask of kind 4 handles the whole map on
        // the executor.
        executor.execute(new DispatchTask(this, 4, bookings));
    }

    public final void runRecurringTask(BookingDraft booking, long date, boolean done, Runnable after) {
        DialogHolder recurrence = recurrenceService;
        // A null booking or a blank account skips the job, but after is still posted.
        if (booking != null) {
            String title = booking.account;
            if (title != null && !title.trim().isEmpty()) {
                int intervalType = booking.version;
                int count = booking.isTransfer;
                long next = 0L;
                if (date > 0L) {
                    int[] step = TagUtils.intervalFor(intervalType);
                    if (step != null) {
                        int field = step[0];
                        // intervalFor gives a Calendar field and a step, and the step is
                        // multiplied by the count (at least 1). Example: MONTH, step 1, count 3
                        // moves the date three months ahead. A date of 0 or an unknown interval
                        // leaves next at 0.
                        int steps = step[1] * (count <= 0 ? 1 : count);
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(date);
                        cal.add(field, steps);
                        next = cal.getTimeInMillis();
                    }
                }
                SummaryTask task = new SummaryTask(recurrence, booking, done, date, next, after);
                recurrence.executor.execute(task);
                return;
            }
        }
        recurrence.handler.post(after);
    }

    public final void updateTransferEntries(String name) {
        // Only reverses change-log entries for a group's place-managed legs; it deletes nothing
        // itself.
        if (name == null || name.isEmpty()) return;
        for (ParseState b : transactionDao.findByText(name)) {
            if (b.dirty && AccountProvider.isValidTarget(b.keyText)) {
                notificationDao.queryWithDatabase(new ChangeLogEntry(
                        b.label, b.keyText, -AccountProvider.signedAmount(b),
                        System.currentTimeMillis(), "transfer", "Umbuchung ge\u00e4ndert"));
            }
        }
    }

    public final DataHolder getScheduleDao() {
        return this.historyDao;
    }

    public final void recordHistory(ParseState booking) {
        // Only closed or ready bookings are recorded, and only while history is enabled in the
        // settings.
        if (booking == null || (!booking.closed && !booking.ready)) return;
        if (!new AppSettings(appContext).isHistoryEnabled()) return;
        String name = booking.ready ? booking.notes : booking.label;
        // A ready booking supplies its own stored values. Otherwise an expense of 2500 is recorded
        // as -2500 on the booking's position.
        long delta = booking.ready ? booking.startPos : (booking.isCompressed ? booking.length : -booking.length);
        long day = booking.ready ? booking.endPos : booking.position;
        String cat = booking.ready ? booking.tag : booking.name;
        long now = System.currentTimeMillis();
        SnapshotRow entry = new SnapshotRow();
        entry.name = name;
        entry.startTime = delta;
        entry.endTime = day;
        entry.note = cat;
        entry.count = now;
        DataHolder history = historyDao;
        k_2.w((AppDatabase_Impl) history.first, false, true,
                new DbTransaction(history, 8, entry));
    }

    public final void setNames(String name, String filter) {
        // filter is trimmed without a null check, so it must be non-null. Blank values queue
        // nothing.
        if (name == null || name.trim().isEmpty() || filter.trim().isEmpty()) return;
        executor.execute(new DbTaskRunnable(this, name, filter, 9));
    }

    public final void applyFlags(ArrayList<ParseState> items) {
        // Caches each title's answer, so every distinct title is looked up once however many
        // bookings share it.
        HashMap<String, Boolean> cache = new HashMap<>();
        for (ParseState b : items) {
            if (b.title == null || b.title.isEmpty()) continue;
            if (!cache.containsKey(b.title)) cache.put(b.title, flagDao.existsFor(b.title));
            Boolean flag = cache.get(b.title);
            // A null answer leaves the booking's existing flag untouched.
            if (flag != null) b.optional = flag;
        }
    }

    public final void updateNote(ParseState booking, String tag, Runnable callback) {
        // The caller's object is changed right away, before the queued kind-15 job stores it.
        booking.keyText = AccountProvider.isValidTarget(tag) ? tag.trim() : "";
        booking.dirty = true;
        executor.execute(new DbTaskRunnable(this, booking, callback, 15));
    }

    public final void refreshAllRules() {
        TaggedDelegate backup = backupDao;
        // The DaoTask runs synchronously on the calling thread before the templates are read.
        k_2.w((AppDatabase_Impl) backup.target, false, true, new DaoTask(3, backup));
        StatementTemplates templateStore = new StatementTemplates(appContext);
        StateHolder flagLookup = flagDao;
        // TransactionTemplate reads only the callback's target, the StateHolder that answers label
        // lookups.
        final app.export.ExportUiCallback resolveLabel = new app.export.ExportUiCallback(0, flagLookup);

        ArrayList<TemplateEntry> raw = templateStore.loadTemplates();
        ArrayList<TemplateEntry> updated = new ArrayList<>();
        boolean anyChanged = false;

        for (TemplateEntry entry : raw) {
            TransactionTemplate tmpl = entry.template;
            // The resolvers set changed[0] when a cell or flag resolves differently.
            boolean[] changed = {false};
            ArrayList newPri = TransactionTemplate.resolveAll(tmpl.primaryCells, false, resolveLabel, changed);
            ArrayList newSec = TransactionTemplate.resolveAll(tmpl.secondaryCells, true, resolveLabel, changed);
            FlagTriple flags = tmpl.flags;
            Boolean nd = TransactionTemplate.resolveFlag(tmpl.description, flags.descriptionFlag, false, resolveLabel, changed);
            Boolean ns = TransactionTemplate.resolveFlag(tmpl.reference, flags.referenceFlag, true, resolveLabel, changed);
            // The label flag is resolved on the label only while the threshold is above 0,
            // otherwise on an empty string.
            Boolean na = TransactionTemplate.resolveFlag(tmpl.threshold > 0 ? tmpl.label : "", flags.labelFlag, false, resolveLabel, changed);
            FlagTriple fs = new FlagTriple(
                    nd, ns, na);
            TransactionTemplate result = tmpl;
            // Unchanged templates keep their original object, so the identity check below detects
            // changes.
            if (changed[0]) {
                result = new TransactionTemplate(
                        tmpl.name, tmpl.columns, tmpl.threshold, tmpl.label, tmpl.flagged, newPri, newSec,
                        tmpl.description, tmpl.reference, fs);
            }
            anyChanged |= (result != tmpl);
            updated.add(new TemplateEntry(entry.key, result));
        }
        // The template list is rewritten only if at least one template changed; keys and order are
        // kept.
        if (anyChanged) templateStore.saveTemplates(updated);
    }

    public final Transaction findLinkedEntry(ParseState booking) {
        if (booking == null) return null;
        // Transfer legs are matched by day, accounts and amount in findDailyEntry.
        if (booking.visible) return findDailyEntry(booking);
        long id = booking.offset;
        // An unsaved booking (id 0 or less) has no linked entry.
        if (id > 0) {
            CorrectionDao entries = entryDao;
            return (Transaction) k_2.w(entries.database, true, false, new QueryLoader(23, id));
        }
        return null;
    }

    public final AccountDao2 getBudgetDao() {
        return this.budgetDao;
    }

    public final void updateWithItems(ParseState booking, ArrayList<Row> delta, String tag, Runnable callback) {
        booking.keyText = AccountProvider.isValidTarget(tag) ? tag.trim() : "";
        booking.dirty = true;
        executor.execute(new DispatchRunnable(this, delta, booking, tag, callback, 13));
    }

    public final Transaction findDailyEntry(ParseState booking) {
        if (booking == null || !booking.visible || booking.comment == null) return null;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(booking.position);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // The search window is the booking's local day, from midnight to the next midnight.
        long day = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        CorrectionDao entries = entryDao;
        List<Transaction> candidates = (List<Transaction>) k_2.w(entries.database, true, false,
                new SqlQueryFunction(booking.offset, booking.comment, booking.label, day, cal.getTimeInMillis()));
        if (candidates == null) return null;
        for (Transaction e : candidates) {
            // The first pass accepts only an exact booking-id link, and only for a saved booking.
            if (e != null && e.bookingId == booking.offset && booking.offset > 0) return e;
        }
        for (Transaction e : candidates) {
            if (e == null || !booking.visible) continue;
            if (e.bookingId > 0 && e.bookingId != booking.offset) continue;
            // The fallback skips entries linked to other bookings. It needs a case-insensitive
            // match of category with the other account and of currency with the account, the same
            // day, and equal absolute amounts, so -500 matches 500.
            if (e.category != null && booking.comment != null
                    && e.category.trim().toLowerCase(Locale.ROOT)
                    .equals(booking.comment.trim().toLowerCase(Locale.ROOT))
                    && e.currency != null && booking.label != null
                    && e.currency.trim().toLowerCase(Locale.ROOT)
                    .equals(booking.label.trim().toLowerCase(Locale.ROOT))
                    && Transaction.isSameDay(e.date, booking.position)
                    && Math.abs(e.balanceAfter) == Math.abs(booking.length)) return e;
        }
        return null;
    }

    public final void persistList(ArrayList<ParseState> bookings) {
        // An empty list queues nothing; otherwise an ImportTask of kind 1 takes it.
        if (bookings.isEmpty()) return;
        executor.execute(new ImportTask(this, bookings, 1));
    }

    public final void runScheduled(PriceQuote quote, Runnable callback) {
        DialogHolder recurrence = recurrenceService;
        BookingDraft draft = quote.item;
        String title = draft.account;
        if (title != null && !title.trim().isEmpty()) {
            // The same interval rule as runRecurringTask, but the start date comes from the draft
            // itself. quote.item must be non-null.
            long start = draft.amountCents;
            int intervalType = draft.version;
            int count = draft.isTransfer;
            long next = 0L;
            if (start > 0L) {
                int[] step = TagUtils.intervalFor(intervalType);
                if (step != null) {
                    int field = step[0];
                    int steps = step[1] * (count <= 0 ? 1 : count);
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(start);
                    cal.add(field, steps);
                    next = cal.getTimeInMillis();
                }
            }
            DbTask task = new DbTask(recurrence, draft, start, next, callback, 1);
            recurrence.executor.execute(task);
        } else {
            // A draft without an account only posts the callback.
            recurrence.handler.post(callback);
        }
    }

    /** All accounts as records, in list order, to the main thread. */
    public final void getItems(ValueListener listener) {
        executor.execute(() -> {
            Object rows = k_2.w((AppDatabase_Impl) database, true, false, new app.ledger.LedgerQueries(3));
            mainHandler.post(() -> listener.accept(rows));
        });
    }

    /** Balance per account name from its bookings (income adds), to the main thread. */
    public final void getLatestPrices(ValueListener listener) {
        executor.execute(() -> {
            HashMap<String, Long> balances = new HashMap<>();
            for (NamedLong row : (List<NamedLong>) k_2.w((AppDatabase_Impl) database, true, false, new app.ledger.LedgerQueries(28))) {
                // Rows without a name are skipped, and a later row with the same name overwrites
                // an earlier one.
                if (row.name != null) balances.put(row.name, row.timestamp);
            }
            mainHandler.post(() -> listener.accept(balances));
        });
    }

    public final void clearData(ValueListener done) {
        // Queues a QueryPostTask of kind 6; done is handed to that task.
        executor.execute(new QueryPostTask(this, done, 6));
    }

    public final void notifyBooking(ParseState booking) {
        AccountProvider provider = accountProvider;
        // Writes a change-log entry only for a place-managed booking. It is dated at the booking's
        // position, unlike reversals, which use the current time.
        if (booking.dirty && AccountProvider.isValidTarget(booking.keyText)) {
            String category = booking.name;
            String text = category != null && !category.trim().isEmpty()
                    ? "Buchung: " + booking.name.trim() : "Buchung";
            ChangeLogEntry entry = new ChangeLogEntry(booking.label, booking.keyText,
                    AccountProvider.signedAmount(booking), booking.position, "booking", text);
            ((SyntaxHelper) provider.store).queryWithDatabase(entry);
        }
    }

    public final void saveLabel(String label) {
        String trimmed = label == null ? "" : label.trim();
        // Null or blank names are skipped, and stored names are trimmed.
        if (trimmed.isEmpty()) return;
        NameEntry entry = new NameEntry();
        entry.name = trimmed;
        ActionModeCallbackAdapter labels = labelDao;
        k_2.w((AppDatabase_Impl) labels.lock, false, true, new DbTransaction(labels, 10, entry));
    }

    /**
     * Runs on the calling thread and writes the outgoing leg, then the incoming leg, each followed
     * by its change-log entry when it has a valid place.
     */
    public final void saveTransfer(
            String fromName, String toName, long cents,
            String category, String fromNote, String extra, long timestamp,
            ParseState source, String groupId, String fromPlace, String toPlace) {
        tagDao.addRecord(new Record(fromName));
        tagDao.addRecord(new Record(toName));
        String noteText = fromNote == null ? "" : fromNote;
        String extraNote = extra == null ? "" : extra;
        String tag = category == null ? "" : category.trim();
        saveLabel(tag);
        boolean ok1 = AccountProvider.isValidTarget(fromPlace);
        boolean ok2 = AccountProvider.isValidTarget(toPlace);
        String s1 = ok1 ? fromPlace.trim() : "";
        String s2 = ok2 ? toPlace.trim() : "";
        // Both legs share this change-log text and the group id and tag.
        String note = tag.isEmpty() ? "Umbuchung" : "Umbuchung: " + tag;

        ParseState from = new ParseState();
        from.length = cents; from.isCompressed = false; from.label = fromName; from.comment = toName;
        from.visible = true; from.description = groupId; from.name = tag; from.summary = noteText;
        from.extraNote = extraNote; from.position = timestamp;
        // A source booking supplies the closed, ready and history fields for both legs.
        if (source != null) {
            from.closed = source.closed; from.ready = source.ready;
            from.notes = source.notes;
            from.startPos = source.startPos; from.endPos = source.endPos;
            from.tag = source.tag;
        }
        // Example: 5000 cents from Bank (valid place) to Cash (none). The Bank leg is dirty and
        // logs -5000, and the Cash leg writes no change-log entry.
        from.keyText = s1; from.dirty = ok1;
        transactionDao.insertBooking(from);
        if (ok1) notificationDao.queryWithDatabase(new ChangeLogEntry(
                fromName, s1, -cents, timestamp, "transfer", note));

        ParseState to = new ParseState();
        // The incoming leg is marked isCompressed, so signed amounts and history count it
        // positive.
        to.length = cents; to.isCompressed = true; to.label = toName; to.comment = fromName;
        to.visible = true; to.description = groupId; to.name = tag; to.summary = noteText;
        to.extraNote = extraNote; to.position = timestamp;
        if (source != null) {
            to.closed = source.closed; to.ready = source.ready;
            to.notes = source.notes;
            to.startPos = source.startPos; to.endPos = source.endPos;
            to.tag = source.tag;
        }
        to.keyText = s2; to.dirty = ok2;
        transactionDao.insertBooking(to);
        if (ok2) notificationDao.queryWithDatabase(new ChangeLogEntry(
                toName, s2, cents, timestamp, "transfer", note));
    }

    /**
     * Imports records grouped by account name inside one transaction (each group replaces that
     * account's data first); progress, when given, is an ImportOptions that hears each record.
     * done, a ValueListener, then gets {groups, records} on the main thread.
     */
    public final void importGrouped(LinkedHashMap grouped, Object progress, Object done) {
        int total = 0;
        // The total is counted before the transaction, so progress reporting can know it up front.
        for (Object records : grouped.values()) total += ((List) records).size();
        int[] counters = new int[2];
        // Blocks the calling thread until the whole transaction finishes, and UiTask fills
        // counters.
        database.runInTransaction(new app.smb2.UiTask(this, grouped, counters, progress, total, 10));
        // Posted only after the transaction returns, so the listener sees the final counts.
        if (done != null) mainHandler.post(() -> ((ValueListener) done).accept(counters));
    }

    /**
     * Takes over the category types of a KMyMoney file (path → income) into category_type; runs on
     * the calling (worker) thread.
     */
    public final void updateAccountInfo(Map<String, Boolean> categoryTypes) {
        // An empty map returns before the database is touched.
        if (categoryTypes.isEmpty()) return;
        // One blocking write transaction covers all rows.
        androidx.room.util.DBUtil.performBlocking((AppDatabase_Impl) database, false, true, conn -> {
            try (androidx.sqlite.SQLiteStatement stmt = conn.prepare(
                    "INSERT OR REPLACE INTO category_type (category, is_income) VALUES (?, ?)")) {
                for (Map.Entry<String, Boolean> type : categoryTypes.entrySet()) {
                    stmt.bindText(1, type.getKey());
                    stmt.bindLong(2, type.getValue() ? 1 : 0);
                    stmt.step();
                    // The prepared statement is reset after each row so it can be reused for the
                    // next one.
                    stmt.reset();
                }
            }
            return null;
        });
    }

    /** Takes over the payee names of a KMyMoney file as known payees. */
    public final void store(ArrayList payees) {
        executor.execute(() -> {
            // Each payee is stored through saveLabel on the executor, which skips blank names.
            for (Object payee : payees) saveLabel((String) payee);
        });
    }

    /** Stores one booking read from a KMyMoney file, with its splits; runs on the calling thread. */
    public final void importRecord(ParseState booking) {
        // Runs the kind-2 ImportTask directly on the calling thread instead of queueing it,
        // wrapping the booking in a new list.
        new ImportTask(this, new ArrayList<>(Collections.singletonList(booking)), 2).run();
    }
}
