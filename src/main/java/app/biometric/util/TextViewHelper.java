/*
 * Collects static helpers and a partly abstract base type, and implements DatabaseHolder. The
 * static helpers resolve theme colours, build and validate HTTP header lists, wire suggestion
 * drop-downs, and hand export, import and suggestion work to threads and executors. They also flag
 * notification payloads that match database bookings, encode durations into a tagged long, and
 * take expired nodes from the shared TimeoutNode queue. The instance methods pick and load fonts
 * and write items through prepared statements. For those writes, the SQL text comes from
 * getTableName and the parameters from bindValues, so subclasses supply both. TimeoutNode.head and
 * TimeoutNode.condition are static state shared with the rest of the program.
 */
package app.biometric.util;

import app.export.ExpenseHelper;
import app.export.EncodingDetector;
import app.export.UiTaskRunnable;
import app.export.BudgetExportEntry;

import app.ui.callbacks.DeferredTask;
import app.ui.callbacks.ThemedDialogBuilder;
import app.ui.callbacks.ImportTask;
import app.ui.callbacks.SuggestionLoader;
import app.ui.callbacks.ColoredArrayAdapter;
import app.ui.callbacks.BackupChoice;

import app.notify.NotificationPayload;
import app.task.DispatchTask;
import app.util.AppUtils;
import app.util2.MathUtils;
import app.rules.NumberFormatting;
import eventbus.EventBus;
import reflect.NumberUtils;
import threads.ByteArrayUtil;

import hooks.DatabaseHolder;

import I3.AppSettings;
import I3.ColorUtil;

import lazy.LazyValue;
import lazy.UninitializedMarker;
import lazy.UnsafeLazyValue;
import functions.Initializer;

import http.HeaderList;

import contexts.ContextCombiner;
import contexts.ElementHolder;
import contexts.EmptyContext;

import dbaccess.DatabaseCalls;

import sqlite.Database;
import sqlite.SqlStatement;

import timing.DurationUnitKind;

import timeouts.TimeoutNode;

import fontresources.FontFamilyEntry;
import fonts.FontEntry;
import factory.Factory;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.crypto.tink.shaded.protobuf.r0_2;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.io.File;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;

import app.db.tasks.BudgetEntity;
import app.db.tasks.CountBookingsQuery;
import app.db.tasks.FileStorage;
import app.db.tasks.RepositoryTask;
import app.db.tasks.TransactionRepository;
import app.db.tasks.WebDavStore;

public abstract class TextViewHelper implements DatabaseHolder {
    public TextViewHelper() {
        new ConcurrentHashMap<>();
    }

    public TextViewHelper(int i) {}

    /**
     * An attribute that resolves to a resource id is read through getColor, while an inline value
     * (resourceId 0) is returned as the raw data. If the theme lacks the attribute, the fixed
     * fallback id is read instead.
     */
    public static int getThemeColor(Context context) {
        TypedValue typedvalue = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedvalue, true)) {
            return typedvalue.resourceId != 0 ? context.getColor(typedvalue.resourceId) : typedvalue.data;
        } else return context.getColor(2131099762);
    }

    // UTF-8 continuation bytes lie in -128..-65
    public static boolean isNotContinuationByte(byte b) {
        // Any byte above -65 gives true, which covers all ASCII bytes and lead bytes from -64
        // upward. For example, 0xC3 (-61) gives true and 0xA9 (-87) gives false.
        return b > -65;
    }

    /**
     * The value slot starts as the shared UninitializedMarker instance rather than null, with the
     * initializer stored beside it. No computation happens here.
     */
    public static LazyValue createDefaultWrapper(Initializer handler) {
        UninitializedMarker asymmetry = UninitializedMarker.INSTANCE;
        UnsafeLazyValue lazyValue = new UnsafeLazyValue();
        lazyValue.initializer = handler;
        lazyValue.value = asymmetry;
        return lazyValue;
    }

    /**
     * Every payload first has dismissed reset to false. Only payloads with a positive readyAt and
     * a non-empty summary then get a booking count, and a count above zero sets dismissed back to
     * true.
     */
    public static void flagEntriesWithRecords(TransactionRepository transactionRepository, List<NotificationPayload> list) {
        final WebDavStore webDavStore = transactionRepository.transactionDao;
        ZoneId zoneId = ZoneId.systemDefault();

        for (NotificationPayload notificationPayload : list) {
            notificationPayload.dismissed = false;

            if (notificationPayload.readyAt > 0L) {
                final String summary = notificationPayload.summary;
                if (summary.isEmpty()) continue;

                // The window spans five whole local days around lastUpdate. For a lastUpdate on
                // the 10th, startDay is the 8th at 00:00 and endOfDay is one millisecond before
                // the 13th begins, i.e. the end of the 12th.
                LocalDate localdate = Instant.ofEpochMilli(notificationPayload.lastUpdate).atZone(zoneId).toLocalDate();
                final long startDay = localdate.minusDays(2L).atStartOfDay(zoneId).toInstant().toEpochMilli();
                final long endOfDay = localdate.plusDays(3L).atStartOfDay(zoneId).toInstant().toEpochMilli() - 1L;
                final CountBookingsQuery callable = new CountBookingsQuery(notificationPayload.readyAt, startDay, endOfDay, summary);

                // The count query runs through DatabaseCalls.runInDatabase on the DAO's client,
                // which is cast to AppDatabase_Impl. Its Integer result is unboxed before the
                // comparison.
                notificationPayload.dismissed = (Integer) DatabaseCalls.runInDatabase((AppDatabase_Impl) webDavStore.client, true, false, callable) > 0;
            }
        }
    }

    /**
     * The input is cloned, so the caller's array keeps its untrimmed strings. The even-length
     * check runs first, so three strings throw at once without any trimming. Otherwise nulls are
     * rejected, each entry is trimmed, and every name/value pair is validated. For example,
     * ("Accept", " text/html ") becomes ["Accept", "text/html"].
     */
    public static HeaderList headers(String... namesAndValues) {
        String[] trimmed = (String[]) namesAndValues.clone();
        if (trimmed.length % 2 == 0) {
            int length = trimmed.length;
            for (int i = 0; i < length; i++) {
                String str = trimmed[i];
                if (str == null) {
                    throw new IllegalArgumentException("Headers cannot be null");
                }
                trimmed[i] = kotlin.text.StringsKt.trim((CharSequence) str).toString();
            }
            // This gives the last even index not above length-1, for example 2 for four entries.
            // For an empty array it gives -1, so the loop is skipped and an empty HeaderList
            // results.
            int last = kotlin.internal.ProgressionUtilKt.getProgressionLastElement(0, trimmed.length - 1, 2);
            for (int i = 0; i <= last; i += 2) {
                String name = trimmed[i];
                String value = trimmed[i + 1];
                // The name is checked before its value, so a pair where both are bad reports the
                // name error.
                checkHeaderName(name);
                checkHeaderValue(value, name);
            }
            return new HeaderList(trimmed);
        }
        throw new IllegalArgumentException("Expected alternating header names and values");
    }

    /**
     * Only the exact strings "GET" and "HEAD" give false. The comparison is case-sensitive, so
     * "get" counts as having a body.
     */
    public static final boolean hasRequestBody(String m) {
        NumberUtils.checkParameter(m, "method");
        return !m.equals("GET") && !m.equals("HEAD");
    }

    public static void setupSuggestionList(AutoCompleteTextView textView, ArrayList<String> arrayList) {
        Context context = textView.getContext();
        // Unlike setupSimpleSuggestions, this passes a fixed non-zero id to the adapter and then
        // calls r0_2.G with RESTORE.
        configureDropDown(textView, new ColoredArrayAdapter(context, arrayList, 2131230917));
        r0_2.G(textView, BackupChoice.RESTORE);
    }

    public static ElementHolder combineContext(ElementHolder elementHolder, ElementHolder context) {
        NumberUtils.checkParameter(context, "context");
        // An EmptyContext leaves elementHolder unchanged. Any other context is folded starting
        // from elementHolder with ContextCombiner(1).
        return context != EmptyContext.INSTANCE ? (ElementHolder) context.fold(elementHolder, new ContextCombiner(1)) : elementHolder;
    }

    public static void setupSimpleSuggestions(AutoCompleteTextView textView, List<String> suggestions) {
        Context context = textView.getContext();
        configureDropDown(textView, new ColoredArrayAdapter(context, suggestions, 0));
    }

    public static String getInstallId(Context context) {
        return new ColorUtil(context.getApplicationContext(), 1).value();
    }

    /**
     * Both settings checks must pass, and a path that is blank after trimming only shows a toast.
     * Otherwise a progress dialog with a ProgressBar as its custom view is created and shown
     * before ImportTask starts on a new thread. That task is given the dialog along with the
     * settings, path, repository, year and callback. Toast duration 1 is Toast.LENGTH_LONG.
     */
    public static void exportWithProgress(Activity activity, AppSettings appSettings, TransactionRepository transactionRepository, int year, DispatchTask task) {
        if (appSettings.isExportEnabled() && appSettings.isExportConfigured()) {
            String kmyPath = appSettings.getKmyPath();
            if (kmyPath.trim().isEmpty()) {
                Toast.makeText(activity, R.string.kmy_path_missing, 1).show();
            } else {
                ProgressBar progressBar = new ProgressBar(activity);
                ThemedDialogBuilder themedDialogBuilder = new ThemedDialogBuilder(activity);
                themedDialogBuilder.setMessageRes(R.string.progress_download);
                themedDialogBuilder.customView = progressBar;
                f.f_2 alertDialogParams = (f.f_2) themedDialogBuilder.source;
                alertDialogParams.t = progressBar;
                alertDialogParams.m = false;
                f.j_2 progressDialog = themedDialogBuilder.create();
                progressDialog.show();
                ImportTask importTask = new ImportTask(appSettings, activity, kmyPath, transactionRepository, progressDialog, year, task);
                new Thread(importTask).start();
            }
        } else {
            Toast.makeText(activity, R.string.export_no_config, 1).show();
        }
    }

    /**
     * readyAt is split into hundreds: the quotient goes before the comma and a two-digit remainder
     * after it, formatted with Locale.ROOT so the digits do not depend on the device locale. For
     * example, 12345 gives "123,45" and 5 gives "0,05". The outer trim drops the separating spaces
     * when bigText or str is empty, so "" and "" around 100 give "1,00".
     */
    public static String formatEntryLine(NotificationPayload notificationPayload, String str) {
        long readyAt = notificationPayload.readyAt;
        String formattedEuro = String.format(Locale.ROOT, "%d,%02d", readyAt / 100L, readyAt % 100L);
        return (notificationPayload.bigText + " " + formattedEuro + " " + str).trim();
    }

    /**
     * The entries are looked up under kmyYear, but every BudgetEntity is created with year and the
     * source tag "kmy". The finished list goes to a DeferredTask on the summaryService's listener
     * executor, paired with UiTaskRunnable(activity, 12, task).
     */
    public static void exportAllEntries(Activity activity, TransactionRepository transactionRepository, int year, FileStorage fileStorage, int kmyYear, DispatchTask task) {
        ArrayList<BudgetEntity> budgetEntries = new ArrayList<>();

        // A year with no entries gives an empty list rather than a null.
        List<BudgetExportEntry> yearEntries = (List<BudgetExportEntry>) ((EncodingDetector) fileStorage.detector).entries.get(kmyYear);
        if (yearEntries == null) yearEntries = new ArrayList<>();

        // The loop walks a copy, so changes made to the stored list while it runs do not affect
        // the iteration.
        for (BudgetExportEntry exportEntry : new ArrayList<>(yearEntries)) {
            String name = exportEntry.name;
            boolean orientation = exportEntry.orientation;
            long[] entries = exportEntry.monthlyAmounts;
            if (entries != null) {
                // monthlyAmounts needs at least 12 elements. Months are numbered 1 to 12, and zero
                // amounts are skipped, so amounts of 500 in index 0 and 200 in index 11 give two
                // entities, for months 1 and 12.
                for (int i = 0; i < 12; i++) {
                    long entry = exportEntry.monthlyAmounts[i];
                    if (entry != 0) {
                        budgetEntries.add(new BudgetEntity(year, i + 1, name, orientation, entry, "kmy"));
                    }
                }
            } else budgetEntries.add(new BudgetEntity(year, 0, name, orientation, exportEntry.amount, "kmy"));
        }

        UiTaskRunnable uiTaskRunnable = new UiTaskRunnable(activity, 12, task);

        ExpenseHelper expenseHelper = transactionRepository.summaryService;
        DeferredTask deferredTask = new DeferredTask(expenseHelper, year, budgetEntries, uiTaskRunnable);
        ((ExecutorService) expenseHelper.listener).execute(deferredTask);
    }

    public static NumberFormatting createSettingsStore(Context context) {
        AppSettings appSettings = new AppSettings(context);
        // A fresh AppSettings is read on every call, and the stored name is mapped through
        // NumberFormatting.forName.
        return NumberFormatting.forName(appSettings.getNumberFormatName());
    }

    public static void updateSuggestions(TransactionRepository transactionRepository, AutoCompleteTextView textView, List<String> list) {
        // A null view returns before any settings are read or any task is queued.
        if (textView == null) return;
        refreshSuggestions(transactionRepository, list, textView);
    }

    /**
     * If j lies within plus or minus the limit, the r0_2.d result is shifted left one bit, which
     * leaves the low bit 0. Otherwise j is converted to milliseconds with TimeUnit.convert, which
     * saturates instead of overflowing, clamped with MathUtils.clampLong, and tagged with low bit
     * 1 by encodeMillis.
     */
    public static final long toDurationValue(long j, DurationUnitKind unit) {
        NumberUtils.checkParameter(unit, "unit");
        DurationUnitKind bigger = DurationUnitKind.NANOSECONDS;
        long limit = r0_2.d(4611686018426999999L, bigger, unit);
        if (-limit <= j && j <= limit) {
            long converted = r0_2.d(j, unit, bigger);
            return converted << 1;
        }
        DurationUnitKind smaller = DurationUnitKind.MILLISECONDS;
        NumberUtils.checkParameter(smaller, "targetUnit");
        long clampedMs = MathUtils.clampLong(smaller.timeUnit.convert(j, unit.timeUnit));
        return encodeMillis(clampedMs);
    }

    public static void refreshSuggestions(TransactionRepository transactionRepository, List<String> list, AutoCompleteTextView... textViewArr) {
        // With no views nothing is queued. Otherwise the first view supplies the context used for
        // the profile id and the loader, and all views are passed on to SuggestionLoader.
        if (textViewArr.length == 0) return;
        Context context = textViewArr[0].getContext();
        long profileId = (new AppSettings(context)).getProfileId();

        SuggestionLoader suggestionLoader = new SuggestionLoader(transactionRepository, profileId, list, context, textViewArr);

        // The loader is wrapped in RepositoryTask with 11 and runs on the repository's executor,
        // off the calling thread.
        RepositoryTask repositoryTask = new RepositoryTask(transactionRepository, 11, suggestionLoader);
        transactionRepository.executor.execute(repositoryTask);
    }

    public static void configureDropDown(AutoCompleteTextView textView, ArrayAdapter<String> arrayAdapter) {
        // A null view returns before the threshold, the background or the adapter are touched.
        if (textView == null) return;
        textView.setThreshold(0);
        textView.setDropDownBackgroundResource(2131231073);
        textView.setAdapter(arrayAdapter);
    }

    /**
     * Condition.await must be called while holding its lock, so callers need the lock tied to
     * TimeoutNode.condition. A null result means the caller should poll again. A non-null result
     * is either an expired node that has been unlinked, or the head node itself after an idle
     * timeout.
     */
    public static TimeoutNode pollIdleConnection() throws InterruptedException {
        TimeoutNode head;
        Condition cond;
        long remaining;
        TimeoutNode newHead;

        head = TimeoutNode.head;
        NumberUtils.checkNotNull(head);
        TimeoutNode conn = head.next;
        TimeoutNode evicted = null;

        // With an empty queue, the method waits up to IDLE_TIMEOUT_MILLIS. It returns the head
        // node only if the queue is still empty and at least IDLE_TIMEOUT_NANOS have passed; an
        // early wake-up returns null.
        if (conn == null) {
            long start = System.nanoTime();
            cond = TimeoutNode.condition;
            cond.await (TimeoutNode.IDLE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            head = TimeoutNode.head;
            NumberUtils.checkNotNull(head);
            if (head.next == null) {
                long elapsed = System.nanoTime() - start;
                remaining = TimeoutNode.IDLE_TIMEOUT_NANOS;
                if (elapsed >= remaining) {
                    evicted = TimeoutNode.head;
                }
            }
            return evicted;
        } else {
            long now = System.nanoTime();
            remaining = conn.timeoutAt - now;
            // The first node past the head has the earliest deadline checked here. If that
            // deadline is still ahead, the method waits for the remaining nanoseconds and returns
            // null without unlinking anything, because another node may have been queued
            // meanwhile.
            if (remaining > 0L) {
                cond = TimeoutNode.condition;
                cond.await (remaining, TimeUnit.NANOSECONDS);
                return null;
            } else {
                newHead = TimeoutNode.head;
                NumberUtils.checkNotNull(newHead);
            }
            // An expired node is removed by linking the head to its successor, and its own next is
            // cleared so it no longer points into the queue.
            newHead.next = conn.next;
            conn.next = null;
            evicted = conn;
            return evicted;
        }
    }

    public static void configureAndRestore(AutoCompleteTextView textView,
                                           ArrayAdapter<String> arrayAdapter) {
        // This matches setupSuggestionList, except that the caller supplies the adapter.
        configureDropDown(textView, arrayAdapter);
        r0_2.G(textView, BackupChoice.RESTORE);
    }

    /**
     * Names must be non-empty and every char must lie in '!'..'~' (0x21..0x7E), so spaces, tabs,
     * controls and non-ASCII chars fail. For example, "Content Type" fails at index 7 with 0x20.
     */
    public static void checkHeaderName(String str) {
        if (str.length() <= 0) {
            throw new IllegalArgumentException("name is empty");
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if ('!' > charAt || charAt >= '\u007f') {
                throw new IllegalArgumentException(ByteArrayUtil.format("Unexpected char %#04x at %d in header name: %s", Integer.valueOf(charAt), Integer.valueOf(i), str).toString());
            }
        }
    }

    /**
     * Values allow tab plus 0x20..0x7E, and an empty value passes. The error message includes the
     * value text only when isSensitiveHeader(name) is false. For example, "a\nb" fails at index 1
     * with 0x0a.
     */
    public static void checkHeaderValue(String str, String str2) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if (charAt != '\t' && (' ' > charAt || charAt >= 127)) {
                throw new IllegalArgumentException((ByteArrayUtil.format("Unexpected char %#04x at %d in %s value", Integer.valueOf(charAt), Integer.valueOf(i), str2) + (ByteArrayUtil.isSensitiveHeader(str2) ? "" : ": ".concat(str))).toString());
            }
        }
    }

    // low bit set marks a millisecond value
    public static final long encodeMillis(long value) {
        // For example, 1500 ms encodes to 3001, while the nanosecond branch of toDurationValue
        // always yields an even number.
        return (value << 1) + 1L;
    }

    public abstract int getMinHeight();

    public abstract float scaleDimension(int pixels);

    public abstract boolean isFilterActive();

    public abstract int getInitialWidth();

    public abstract int getInitialHeight();

    public abstract int getLayoutSlot(CoordinatorLayout coordinatorLayout);

    public abstract TransformationMethod wrapTransformation(TransformationMethod method);

    public abstract int getDefaultGravity();

    public abstract boolean isSwipeAllowed(View view, float dx);

    public abstract int getViewOffset(View view);

    public abstract int getMarginOffset(ViewGroup.MarginLayoutParams params);

    public abstract void setMarginsAndGravity(ViewGroup.MarginLayoutParams params, int width, int gravity);

    public abstract void applyCallback(EventBus eventBus);

    public abstract boolean isViewAttached(View view);

    public abstract void setClipEnabled(boolean enabled);

    public abstract Typeface createFromFontFamily(Context context, FontFamilyEntry fontFamily, Resources resources, int resourceId);

    public abstract Typeface createFromFontInfo(Context context, FontEntry[] fontEntries, int style);

    /**
     * Both lifecycle callbacks do nothing at this level.
     */
    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    /**
     * This base version always throws, so only a subclass that overrides it can serve this call.
     */
    public Typeface createFromFontInfoWithFallback(Context context, List<FontEntry> list, int i) {
        throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
    }

    /**
     * Once r0_2.p gives a non-null file, the finally block deletes it on every path, including the
     * successful return. Typeface.createFromFile has already read the file by then. A false result
     * from r0_2.e or any RuntimeException gives null.
     */
    public Typeface createFromResourceFile(Context context, Resources resources, int i, String str,
                                           int i2) {
        Typeface typeface1;
        File sourceDir = r0_2.p(context);
        if (sourceDir == null) return null;
        try {
            if (r0_2.e(sourceDir, resources, i)) {
                typeface1 = Typeface.createFromFile(sourceDir.getPath());
                return typeface1;
            }
        } catch (RuntimeException ignored) {
            return null;
        } finally {
            sourceDir.delete();
        }
        return null;
    }

    public abstract void applyTypeface(Typeface typeface, boolean z);

    public abstract void onStyleChanged(int newVersion);

    public abstract void setScrollEnabled(boolean enabled);

    public abstract boolean isPointInside(float x, float y);

    public abstract boolean isBeyondThreshold(float delta);

    public abstract void onLoadError(Throwable error);

    public abstract String getTableName();

    public abstract void bindValues(SqlStatement stmt, Object item);

    /**
     * The string from getTableName is passed to prepare as the SQL itself. A null item writes
     * nothing. If binding or stepping throws, the statement is closed with that throwable and the
     * throwable is rethrown; otherwise it is closed with null.
     */
    public void executeWrite(Database db, Object item) {
        NumberUtils.checkParameter(db, "connection");
        if (item == null) return;
        String sql = this.getTableName();
        SqlStatement stmt = db.prepare(sql);
        try {
            this.bindValues(stmt, item);
            stmt.step();
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                AppUtils.closeWithSuppressed(stmt, th);
            }
        }
        AppUtils.closeWithSuppressed(stmt, null);
    }

    /**
     * A null item and a write that getChangeCount reports as changing nothing both give -1.
     * Otherwise the row id is read with last_insert_rowid() on the same Database, because SQLite
     * keeps that value per connection. The write statement is closed before the query.
     */
    public long insertAndGetId(Database db, Object item) {
        NumberUtils.checkParameter(db, "connection");
        if (item == null) return -1L;
        String sql = this.getTableName();
        SqlStatement stmt = db.prepare(sql);
        try {
            this.bindValues(stmt, item);
            stmt.step();
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                AppUtils.closeWithSuppressed(stmt, th);
            }
        }
        AppUtils.closeWithSuppressed(stmt, null);
        long lastInsertRowId;
        if (AppUtils.getChangeCount(db) == 0) {
            lastInsertRowId = -1L;
        } else {
            stmt = db.prepare("SELECT last_insert_rowid()");
            try {
                stmt.step();
                lastInsertRowId = stmt.getLong(0);
            } catch (Throwable throwable) {
                try {
                    throw throwable;
                } finally {
                    AppUtils.closeWithSuppressed(stmt, throwable);
                }
            }
            AppUtils.closeWithSuppressed(stmt, null);
        }
        return lastInsertRowId;
    }

    /**
     * Style bit 1 selects weight 700 instead of 400, and bit 2 requests italic. The score is twice
     * the weight gap plus 1 for an italic mismatch. The lowest score wins, ties keep the earlier
     * font, and an empty array gives null. For example, style 3 against {400 italic, 700 upright}
     * scores 600 and 1, so the 700 upright font is chosen.
     */
    public FontEntry selectBestFont(FontEntry[] fonts, int i) {
        new Factory(7);
        int weight = (i & 1) == 0 ? 400 : 700;
        boolean isItalic = (i & 2) != 0;
        FontEntry bestFont = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontEntry font : fonts) {
            int score = Math.abs(font.weight - weight) * 2 + (font.italic == isItalic ? 0 : 1);
            if (bestFont == null || bestScore > score) {
                bestFont = font;
                bestScore = score;
            }
        }
        return bestFont;
    }

    public abstract InputFilter[] applyInputFilters(InputFilter[] filters);

    public abstract int getDefaultWidth();

}
