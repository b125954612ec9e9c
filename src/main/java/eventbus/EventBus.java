/*
 * Gathers several unrelated roles into one class, and the int `kind` set by each constructor tells
 * which role an instance plays; the four untyped slots `first` to `fourth` are cast differently
 * per role. Kind 0 publishes events to subscriptions found under a read lock and reports failures
 * to error writers. Kind 8 times queued snackbar-style records on a main-thread Handler. Kind 5
 * holds key and parameter serializer and parser maps, and kind 3 collects prefixed primitives.
 * Kind 2 runs the ledger export: it reads pending changes from the database, rewrites the
 * downloaded file, backs it up and uploads the result, while static helpers build the user-facing
 * summary.
 */
package eventbus;

import app.export.ExportCallback;

import app.export.ActionCallback;
import app.export.BackupTools;
import app.export.DocumentException;
import app.export.EncodingDetector;
import app.export.ExpenseHelper;
import app.export.ExportJob;
import app.export.FileEntry;
import export.KmyWriter;
import app.export.PendingUpdateTask;
import app.export.ResultBuffer;

import handler.Features;
import handler.HandlerMetadata;

import primitives.KeyFormat;
import primitives.KeyWrapper;
import primitives.PrimitiveEntry;

import app.http.CancelledException;
import app.http.CloudClient;
import app.http.RenameException;
import app.http.ServerException;

import serialization.DialogHolder;
import serialization.KeyParser;
import serialization.KeyRegistry;
import serialization.KeySerializer;
import serialization.ParametersParser;
import serialization.ParametersSerializer;
import serialization.ParserIndex;
import serialization.SecondKeyType;
import serialization.SerializationRegistry;
import serialization.SerializerIndex;

import app.ui.util.StatementUtils;

import flatbuffer.FlatBuffersTable;

import proto.KeyEntry;
import proto.KeyStatus;
import proto.OutputPrefixType;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.emoji2.text.r_2;
import androidx.emoji2.text.u_2;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import menu.ActionMenu;
import menu.MenuAdapter;
import menu.MenuItemWrapper;

import collection.IndexedMap;
import collection.IntSparseMap;
import collection.SimpleMap;

import manager.InjectionContext;

import factory.Factory;

import snackbar.BaseBar;
import snackbar.HandlerCallback;
import snackbar.Listener;
import snackbar.PendingCall;

import app.db.tasks.AccountDao2;
import app.db.tasks.AccountGroup;
import app.db.tasks.AccountProvider;
import app.db.tasks.CorrectionDao;
import app.db.tasks.BookingDao;
import app.db.tasks.DataHolder;
import app.db.tasks.DatabaseQueryMapper;
import app.db.tasks.DbTransaction;
import app.db.tasks.FileStorage;
import app.db.tasks.QueryLoader;
import app.db.tasks.LedgerQuery;
import app.db.tasks.Row;
import app.db.tasks.SparseIndexTable;
import app.db.tasks.Transaction;
import app.db.tasks.TransactionRepository;
import app.db.tasks.WebDavStore;

import app.binding.LogWriter;

import feature.BusFeature;
import feature.ConfigurationException;

import publication.ErrorTranslator;

import settings.AppSettings;

import emoji.MetadataList;

import monitoring.Annotations;

import app.i18n.model.ContextTranslator;
import app.i18n.model.TranslatingContextWrapper;

import app.util3.AppUtils;

import paths.PathUtils;

import mode.ActionModeWrapper;
import mode.SupportActionMode;

import menusupport.CompatMenuItem;

import app.dialog.support.HttpCall;

import jvm.Intrinsics;

import threads.ByteArrayUtil;
import threads.NamedThreadFactory;

import subscription.Subscription;

import message.DeadMessage;

import app.task.DispatchTask;

/**
 * Several independent roles share this class; {@link #kind} tells which one an instance plays
 * (publish/subscribe bus, call dispatcher, registries, action mode wrapper, emoji metadata,
 * snackbar timing and the KMyMoney export).
 */
public final class EventBus {
    /**
     * Property key under which the publish/subscribe constructor stores this bus's identifier;
     * toString reads it back.
     */
    private static final String BUS_ID = "bus.id";
    /**
     * Property key under which the publish/subscribe constructor stores the read-only collection
     * of error writers.
     */
    private static final String BUS_ERROR_HANDLERS = "bus.handlers.error";

    /**
     * Lazily filled by getInstance with a kind 8 instance and then reused for every later call.
     */
    public static EventBus instance;
    /**
     * Chooses the role; every method assumes the instance was built by the matching constructor,
     * because the slots below are cast to role-specific types without checks.
     */
    public final int kind;
    /**
     * Role-dependent slot: error writers (kind 0), monitor object (8), repository (2), action mode
     * wrappers (7), key serializers (5), primitive class (3), executor (dispatcher), metadata list
     * (6).
     */
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    /**
     * Create a new eventbus with the default features.
     */
    public EventBus(LogWriter logWriter) {
        // Kind 0 is the publish/subscribe role, so publish, getSubscribers and toString may be
        // used on this instance.
        kind = 0;
        HashMap lookup = new HashMap<>();
        ArrayList writers = new ArrayList<>();
        // Bundles the feature set, error translator and the two factories that are later unpacked
        // into the injection context.
        BusFeature configuration = new BusFeature();

        // add default features
        configuration.features = new Features();
        configuration.errorTranslator = new ErrorTranslator();
        configuration.factory = new Factory(5);
        configuration.managerFactory = new Factory(6);

        lookup.put(BusFeature.class, configuration);
        writers.add(logWriter);
        ArrayList errorHandlers = new ArrayList<>();
        // `first` holds the live list that publish iterates when a publication throws.
        first = errorHandlers;
        // The list gets the contents of `writers`, which holds exactly the passed log writer, even
        // when that writer is null.
        errorHandlers.addAll(Collections.unmodifiableCollection(writers));

        // Add defaults if there are no error handlers
        if (errorHandlers.isEmpty()) {
            errorHandlers.add(new LogWriter(1));
            System.out.println("INFO: No error handler has been configured to handle exceptions during publication.\nPublication error handlers can be added by IBusConfiguration.addPublicationErrorHandler()\nFalling back to console logger.");
        }
        // bootstrap wiring
        SparseIndexTable props = new SparseIndexTable();
        // Bus properties live in a plain HashMap inside the table, and the table also refers back
        // to this bus.
        props.entries = new HashMap<>();
        props.slots = this;
        Collection handlers = Collections.unmodifiableCollection(writers);
        ((HashMap) props.entries).put(BUS_ERROR_HANDLERS, handlers);

        // Eventbus id
        Object defaultId = UUID.randomUUID().toString();
        // `lookup` holds only the BusFeature entry, so the identifier is always the freshly
        // generated random UUID.
        Object setId = lookup.containsKey(BUS_ID) ? lookup.get(BUS_ID) : defaultId;
        ((HashMap) props.entries).put(BUS_ID, setId);
        // `fourth` keeps the properties so that publish can hand them to every publication and
        // toString can read the id.
        fourth = props;

        BusFeature feature = (BusFeature) lookup.get(BusFeature.class);
        if (feature == null) {
            String detail = "The expected feature " + String.valueOf(BusFeature.class)
                    + " was missing. Use addFeature() in IBusConfiguration to add features.";
            ConfigurationException exception = new ConfigurationException();
            exception.detail = detail;
            throw exception;
        }
        Factory managerFactory = feature.managerFactory;
        Features features = feature.features;
        Factory factory = feature.factory;
        // The injection context holds the subscription map and its read/write lock that
        // getSubscribers relies on.
        third = new InjectionContext(features, factory, props);
        // `second` keeps the error translator.
        second = feature.errorTranslator;
    }

    public EventBus(int kind) {
        this.kind = kind;
        // Each case fills only the slots its role uses; unused slots stay null.
        switch (kind) {
            case 4:
                // Dispatcher role: `second` is the ready queue, `third` is the running
                // asynchronous queue, `fourth` is the running synchronous queue; `first` stays
                // null until the executor is created on demand.
                second = new ArrayDeque<>();
                third = new ArrayDeque<>();
                fourth = new ArrayDeque<>();
                return;
            case 5:
                // Registry role: serializer and parser maps in the same slot order as the
                // KeyRegistry constructor, so the register methods work on either.
                first = new HashMap<>();
                second = new HashMap<>();
                third = new HashMap<>();
                fourth = new HashMap<>();
                return;
            case 8:
                // Snackbar timing role: `first` is the lock that pauseTimeout and restoreTimeout
                // synchronize on, and `second` posts delayed timeout messages on the main thread.
                first = new Object();
                second = new Handler(Looper.getMainLooper(), new HandlerCallback(this));
                return;
            default:
                first = new IndexedMap(0);
                second = new SparseArray<>();
                third = new IntSparseMap();
                fourth = new IndexedMap(0);
                return;
        }
    }

    public EventBus(BookingDao dataAccess, AccountProvider accounts, ExecutorService executor, Handler handler) {
        // Role used by findOrInsertId and resolveNameConflict; only `second` (the account
        // provider) is read by the shown methods.
        kind = 9;
        first = dataAccess;
        second = accounts;
        third = executor;
        fourth = handler;
    }

    public EventBus(Context context, TransactionRepository repo, I3.AppSettings appSettings) {
        // Export role; the date format produces backup and upload stamps such as 20240131-235959
        // with a fixed German locale, so month names and digits never depend on the device locale.
        kind = 2;
        fourth = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.GERMANY);
        first = repo;
        second = appSettings;
        // Stores the application context, not the passed one, and localizedContext wraps it for
        // every translated string.
        third = context.getApplicationContext();
    }

    public EventBus(KeyRegistry keysetHandle) {
        kind = 5;
        // Copies the registry's four maps, so registering more entries through this instance
        // leaves the source maps unchanged.
        first = new HashMap<>(keysetHandle.keySerializers);
        second = new HashMap<>(keysetHandle.keyParsers);
        third = new HashMap<>(keysetHandle.parametersSerializers);
        fourth = new HashMap<>(keysetHandle.parametersParsers);
    }

    public EventBus(Typeface typeface, MetadataList metadataList) {
        kind = 6;
        fourth = typeface;
        first = metadataList;
        // `third` is filled below with one entry per metadata item.
        third = new r_2(1024);

        // Reads the length of the vector in the metadata table's field 6, or zero when the field
        // is absent.
        int mno = metadataList.offset(6);
        int ba;
        if (mno != 0) {
            int s = mno + metadataList.position;
            int o = ((ByteBuffer) metadataList.buffer).getInt(s) + s;
            ba = ((ByteBuffer) metadataList.buffer).getInt(o);
        } else {
            ba = 0;
        }

        // Two chars per item, so a supplementary codepoint, which needs a surrogate pair, always
        // fits at slot i * 2.
        second = new char[ba * 2];

        // Reads the same vector length again to bound the loop; it matches the size used for the
        // char array.
        int mno2 = metadataList.offset(6);
        int length;
        if (mno2 != 0) {
            int s2 = mno2 + metadataList.position;
            int o2 = ((ByteBuffer) metadataList.buffer).getInt(s2) + s2;
            length = ((ByteBuffer) metadataList.buffer).getInt(o2);
        } else {
            length = 0;
        }

        for (int i = 0; i < length; i++) {
            u_2 emoji = new u_2(this, i);
            FlatBuffersTable table = emoji.c();

            int o3 = table.offset(4);
            // Codepoint comes from field 4 of the item's table, or zero when absent.
            int codepoint = o3 != 0 ? ((ByteBuffer) table.buffer).getInt(o3 + table.position) : 0;

            // Writes one char for a BMP codepoint or two chars for a surrogate pair at index i *
            // 2; the second slot stays zero for BMP codepoints.
            Character.toChars(codepoint, (char[]) second, i * 2);

            // The value from b() must be positive, since it is passed on decremented by one.
            StatementUtils.checkArgument("invalid metadata codepoint length", emoji.b() > 0);
            int id = emoji.b() - 1;
            ((r_2) third).a(emoji, 0, id);
        }
    }

    public EventBus(Context context, ActionMode.Callback callback) {
        // Action mode role: `first` caches wrappers, `second` is the platform callback, `third`
        // the context, `fourth` caches menus per action menu.
        kind = 7;
        third = context;
        second = callback;
        first = new ArrayList<>();
        fourth = new SimpleMap(0);
    }

    public EventBus(Class primitiveClass) {
        kind = 3;
        // Primitive set role: `second` maps each output prefix to its entries; `third` becomes the
        // primary entry once addPrimitive sets it.
        second = new ConcurrentHashMap<>();
        first = primitiveClass;
        fourth = Annotations.EMPTY;
    }

    /**
     * Lists the skipped entries, at most five of them by name.
     */
    public static String skippedSummary(TranslatingContextWrapper res, ResultBuffer result) {
        // Example: seven skipped entries give the count 7 and the first five names joined by "; ",
        // followed by " … (+2)".
        ArrayList skipped = result.entries;
        String more = "";
        if (skipped.isEmpty()) {
            return "";
        }
        ArrayList shown;
        if (skipped.size() > 5) {
            // Copies the first five into a new list instead of joining the live subList view.
            shown = new ArrayList<>(skipped.subList(0, 5));
            more = " \u2026 (+" + (skipped.size() - 5) + ")";
        } else {
            shown = skipped;
        }
        return res.getString(R.string.kmy_skipped, skipped.size(), TextUtils.join("; ", shown) + more);
    }

    public static String buildSummary(TranslatingContextWrapper res, ResultBuffer result, int writtenExtra, int deleted,
            int scheduled, String fileName, String backupPath) {
        StringBuilder builder = new StringBuilder();
        // Counts as written the items minus those counted as updates in `status`, plus the extra
        // writes. Example: 10 items, 3 updated and 2 extra give 9 written and a separate "3
        // updated".
        builder.append(res.getString(R.string.kmy_result_written,
                result.items.size() - result.status + writtenExtra, fileName));
        int updated = result.status;
        if (updated > 0) {
            builder.append(res.getString(R.string.kmy_result_updated, updated));
        }
        int newPayees = result.kind;
        if (newPayees > 0) {
            builder.append(res.getString(R.string.kmy_result_new_payees, newPayees));
        }
        if (deleted > 0) {
            builder.append(res.getString(R.string.kmy_result_deleted, deleted));
        }
        if (scheduled > 0) {
            builder.append(res.getString(R.string.kmy_result_scheduled, scheduled));
        }
        // The backup line always follows, and the skipped, missing and reconciled notes are
        // appended only when non-empty.
        builder.append(".\n");
        builder.append(res.getString(R.string.kmy_result_backup, backupPath));
        if (!result.entries.isEmpty()) {
            builder.append("\n");
            builder.append(skippedSummary(res, result));
        }
        return builder.append(missingEditedSummary(res, result)).append(reconciledSkippedSummary(res, result)).toString();
    }

    /**
     * Returns why the downloaded database can't be written, or null if it can.
     */
    public static String checkDatabase(TranslatingContextWrapper res, EncodingDetector file, String fileName) {
        ExportJob info = file.databaseInfo;
        // Without database information nothing here blocks the write, so null is returned.
        if (info == null) {
            return null;
        }
        String version = (String) info.host;
        // Only version "12" is accepted; any other value is reported together with the expected
        // one.
        if (!"12".equals(version)) {
            return res.getString(R.string.kmy_db_version, version, "12");
        }
        // A set `attached` flag is reported as busy before the opened-by check runs.
        if (info.attached) {
            return res.getString(R.string.kmy_db_busy, fileName);
        }
        String openedBy = (String) info.indicator;
        // A non-empty opener name means the file is reported as opened by someone else.
        if (!openedBy.isEmpty()) {
            return res.getString(R.string.kmy_db_open, fileName, openedBy);
        }
        return null;
    }

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus(8);
        }
        return instance;
    }

    public static boolean isRenameFailure(Exception e) {
        // Used by export to decide whether its saved export state survives a failed upload.
        return e instanceof RenameException;
    }

    public static String missingEditedSummary(TranslatingContextWrapper res, ResultBuffer result) {
        ArrayList missing = result.notes;
        // Returns an empty string when nothing is missing, so callers can always append the
        // result.
        if (missing.isEmpty()) {
            return "";
        }
        return "\n" + res.getString(R.string.kmy_edited_not_found, missing.size());
    }

    public static String reconciledSkippedSummary(TranslatingContextWrapper res, ResultBuffer result) {
        ArrayList reconciled = result.tags;
        String more = "";
        if (reconciled.isEmpty()) {
            return "";
        }
        ArrayList shown;
        // Same five-entry limit and " … (+n)" suffix as skippedSummary, but the result starts with
        // a line break.
        if (reconciled.size() > 5) {
            shown = new ArrayList<>(reconciled.subList(0, 5));
            more = " \u2026 (+" + (reconciled.size() - 5) + ")";
        } else {
            shown = reconciled;
        }
        return "\n" + res.getString(R.string.kmy_reconciled_skipped, reconciled.size(),
                TextUtils.join("; ", shown) + more);
    }

    /**
     * Arms the timeout of the given record; -2 means no timeout, -1 short, other non-positive values long.
     */
    public void schedule(PendingCall record) {
        int duration = record.duration;
        // -2 leaves the record without any delayed message, so it stays until cancelled.
        if (duration == -2) {
            return;
        }
        // Positive durations are used as milliseconds; -1 becomes 1500 ms and every other
        // non-positive value becomes 2750 ms.
        if (duration <= 0) {
            if (duration == -1) {
                duration = 1500;
            } else {
                duration = 2750;
            }
        }
        Handler handler = (Handler) second;
        // Drops any earlier timeout for this record so that only one delayed message per record is
        // ever pending.
        handler.removeCallbacksAndMessages(record);
        // Message code 0 carrying the record is posted after the duration.
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), duration);
    }

    public void showNext() {
        // `fourth` holds the queued record and `third` the one being shown; promoting clears the
        // queue slot.
        PendingCall next = (PendingCall) fourth;
        if (next != null) {
            third = next;
            fourth = null;
            Listener listener = (Listener) next.listenerRef.get();
            if (listener != null) {
                Handler handler = BaseBar.handler;
                handler.sendMessage(handler.obtainMessage(0, listener.owner));
            } else {
                // A listener that is already collected cannot show anything, so the current slot
                // is cleared again.
                third = null;
            }
        }
    }

    public void addPrimitive(Object fullPrimitive, Object primitive, KeyEntry key, boolean primary)
            throws GeneralSecurityException {
        // A null `second` makes every later call fail with an IllegalStateException.
        if (second == null) {
            throw new IllegalStateException("addPrimitive cannot be called after build");
        }
        if (fullPrimitive == null && primitive == null) {
            throw new GeneralSecurityException("at least one of the `fullPrimitive` or `primitive` must be set");
        }
        if (key.getStatus() != KeyStatus.ENABLED) {
            throw new GeneralSecurityException("only ENABLED key is allowed");
        }
        ConcurrentHashMap primitives = (ConcurrentHashMap) second;
        Integer keyId = key.getKeyId();
        // RAW keys have no id requirement; every other prefix type passes the key id to the
        // parser.
        Integer idRequirement = key.getOutputPrefixType() == OutputPrefixType.RAW ? null : keyId;
        KeyFormat parsedKey = SerializationRegistry.GLOBAL.parseKey(DialogHolder.create(key.getKeyData().getTypeUrl(),
                key.getKeyData().getValue(), key.getKeyData().getKeyMaterialType(), key.getOutputPrefixType(),
                idRequirement));
        // The prefix is chosen by ordinal: 1 gives a 0x01 byte followed by the key id, 2 and 4
        // give 0x00 followed by the key id, 3 gives the raw prefix, and any other ordinal is
        // rejected. Example: ordinal 1 with key id 258 gives bytes 01 00 00 01 02.
        int ordinal = key.getOutputPrefixType().ordinal();
        byte[] prefix;
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal == 3) {
                    prefix = KeyFormat.RAW_PREFIX;
                } else {
                    if (ordinal != 4) {
                        throw new GeneralSecurityException("unknown output prefix type");
                    }
                    prefix = ByteBuffer.allocate(5).put((byte) 0).putInt(key.getKeyId()).array();
                }
            } else {
                prefix = ByteBuffer.allocate(5).put((byte) 0).putInt(key.getKeyId()).array();
            }
        } else {
            prefix = ByteBuffer.allocate(5).put((byte) 1).putInt(key.getKeyId()).array();
        }
        PrimitiveEntry entry = new PrimitiveEntry(fullPrimitive, primitive, prefix, key.getStatus(),
                key.getOutputPrefixType(), key.getKeyId(), key.getKeyData().getTypeUrl(), parsedKey);
        ArrayList list = new ArrayList<>();
        list.add(entry);
        byte[] entryPrefix = entry.prefix;
        // The map key is built from a copy of the entry's prefix, or null when the entry has none.
        byte[] prefixCopy = entryPrefix != null ? Arrays.copyOf(entryPrefix, entryPrefix.length) : null;
        KeyWrapper identifier = new KeyWrapper(prefixCopy);
        // Stores a one-element list first; if the prefix was already present, it is replaced by
        // the old entries followed by the new one, so entries keep insertion order.
        List existing = (List) primitives.put(identifier, Collections.unmodifiableList(list));
        if (existing != null) {
            ArrayList merged = new ArrayList<>();
            merged.addAll(existing);
            merged.add(entry);
            primitives.put(identifier, Collections.unmodifiableList(merged));
        }
        if (primary) {
            // A second primary entry is rejected; the first one stays in `third`.
            if (third != null) {
                throw new IllegalStateException("you cannot set two primary primitives");
            }
            third = entry;
        }
    }

    public boolean cancel(PendingCall record, int event) {
        // Returns false without touching the handler when the listener is already gone.
        Listener listener = (Listener) record.listenerRef.get();
        if (listener != null) {
            ((Handler) second).removeCallbacksAndMessages(record);
            Handler handler = BaseBar.handler;
            // Message code 1 carries the event code as arg1 so the bar can tell why it was
            // dismissed.
            handler.sendMessage(handler.obtainMessage(1, event, 0, listener.owner));
            return true;
        }
        return false;
    }

    /**
     * Writes the pending changes into the KMyMoney file in the cloud, after backing up the original.
     */
    public FileEntry export(ExportCallback callback) {
        Context appContext = (Context) third;
        TranslatingContextWrapper res = localizedContext();
        I3.AppSettings settings = (I3.AppSettings) second;
        // Both configuration checks return a failure entry instead of throwing.
        if (!settings.isConfigured()) {
            return FileEntry.failure(res.getString(R.string.export_no_config));
        }
        String path = settings.getPath();
        if (path.isEmpty()) {
            return FileEntry.failure(res.getString(R.string.kmy_path_missing));
        }
        String folder = PathUtils.parentOf(path);
        String fileName = PathUtils.nameOf(path);
        TransactionRepository repository = (TransactionRepository) first;
        // Rules are refreshed before loading, so the loaded transactions reflect the current
        // rules.
        repository.refreshAllRules();
        WebDavStore transactionStore = repository.transactionDao;
        // Five change sets are read: exportable transactions, pending ones, deletions, scheduled
        // entries and corrections; export continues if any of them is non-empty.
        List transactions = (List) AppUtils.runInDatabase(transactionStore.database, true, false,
                new LedgerQuery(1));
        List pending = transactionStore.findAll();
        DataHolder deletionDao = repository.historyDao;
        List deletedEntries = (List) AppUtils.runInDatabase((AppDatabase_Impl) deletionDao.first, true, false,
                new LedgerQuery(13));
        AccountDao2 scheduleDao = repository.budgetDao;
        List scheduled = (List) AppUtils.runInDatabase(scheduleDao.database, true, false,
                new LedgerQuery(21));
        DatabaseQueryMapper correctionQuery = new DatabaseQueryMapper(2);
        CorrectionDao correctionDao = repository.entryDao;
        List corrections = (List) AppUtils.runInDatabase(correctionDao.database, true, false,
                correctionQuery);
        for (Transaction correction : (List<Transaction>) corrections) {
            // Each correction's items are loaded by a separate query, one per correction.
            QueryLoader partsQuery = new QueryLoader(19, correction.id);
            correction.items = (List) AppUtils.runInDatabase(correctionDao.database, true, false,
                    partsQuery);
        }
        if (transactions.isEmpty() && pending.isEmpty() && deletedEntries.isEmpty() && scheduled.isEmpty()
                && corrections.isEmpty()) {
            return new FileEntry(res.getString(R.string.export_none), false, false);
        }
        String versionTag = "";
        // A one-element array, so the progress callback always sees the text of the step currently
        // running.
        String[] progressText = {""};
        String waiting = res.getString(R.string.kmy_progress_waiting);
        try {
            CloudClient storage = CloudClient.open(settings, res.getString(R.string.kmy_result_background),
                    new ActionCallback(callback, waiting, progressText));
            String text = res.getString(R.string.progress_download);
            progressText[0] = text;
            callback.onProgress(text, 5);
            byte[] original = storage.download(folder, fileName);
            try {
                // A version tag that cannot be read leaves the empty tag, and the export
                // continues.
                versionTag = storage.getVersionTag(folder, fileName);
            } catch (Exception ignored) {
            }

            text = res.getString(R.string.kmy_progress_processing);
            progressText[0] = text;
            callback.onProgress(text, 20);
            EncodingDetector file = new EncodingDetector(appContext, original);
            String originalXml = file.xml;
            // Stops before anything is changed when the database file is outdated, busy or opened
            // elsewhere.
            String problem = checkDatabase(res, file, fileName);
            if (problem != null) {
                return FileEntry.failure(problem);
            }
            // Account data read from the downloaded file is stored before writing, so later steps
            // see current accounts.
            repository.updateAccountInfo(file.readAccountInfo());
            KmyWriter writer = new KmyWriter(file, res);
            // Transactions found changed against the original file are written back to the local
            // store before the export steps run.
            ArrayList changed = BackupTools.findChangedTransactions(settings, writer, originalXml, transactions);
            if (!changed.isEmpty()) {
                transactionStore.updateAll(changed);
            }

            // Each step works on the XML produced by the step before
            ResultBuffer result = writer.writeTransactions(transactions, pending, groupByKey());
            // Deletions work on the XML from the transaction step, and their reconciled-skip notes
            // are added to the tags list.
            ExpenseHelper deletion = writer.applyDeletions(result.query, deletedEntries);
            result.query = (String) deletion.store;
            result.tags.addAll((ArrayList) deletion.options);
            // Scheduled entries work on the XML after deletions.
            AccountProvider scheduledResult = KmyWriter.writeScheduled(result.query, scheduled);
            result.query = (String) scheduledResult.data;
            // Corrections work last, and their skipped entries join the skipped list shown in the
            // summary.
            WebDavStore correctionResult = writer.writeCorrections(result.query, corrections);
            result.query = (String) correctionResult.client;
            result.entries.addAll((ArrayList) correctionResult.userName);

            ArrayList written = result.items;
            ArrayList deleted = (ArrayList) deletion.listener;
            ArrayList correctionsWritten = (ArrayList) correctionResult.baseUrl;
            // When no step changed anything, the file is left untouched and the message lists the
            // reasons.
            if (written.isEmpty() && deleted.isEmpty() && ((ArrayList) scheduledResult.detail).isEmpty()
                    && correctionsWritten.isEmpty()) {
                String message = res.getString(R.string.kmy_none_matched) + "\n" + skippedSummary(res, result)
                        + missingEditedSummary(res, result) + reconciledSkippedSummary(res, result);
                return new FileEntry(message, false, false);
            }

            // The checks of all four steps are combined and used both by the self-check and by the
            // database rebuild.
            AppSettings checks = AppSettings.combine(new AppSettings[] {result.monitor, (AppSettings) deletion.database,
                    (AppSettings) scheduledResult.checks, (AppSettings) correctionResult.password});
            byte[] updated = EncodingDetector.encode(result.query);
            // The self-check runs before any upload, so a failing check leaves the remote file and
            // backups unchanged.
            BackupTools.selfCheck(originalXml, result.query, updated, checks);
            if (file.isDatabase()) {
                // Database files are rebuilt from the original bytes and the new XML rather than
                // uploaded as encoded XML.
                updated = BackupTools.buildDatabase(appContext, original, result.query, checks);
                if (BackupTools.hasJournal(storage, folder, fileName)) {
                    return FileEntry.failure(res.getString(R.string.kmy_db_journal, fileName));
                }
            }
            // A lock on the remote file stops the export before the backup is written.
            if (BackupTools.isLocked(storage, folder, fileName)) {
                return FileEntry.failure(res.getString(R.string.kmy_locked, fileName));
            }

            text = res.getString(R.string.kmy_progress_backup);
            progressText[0] = text;
            callback.onProgress(text, 30);
            // Backups go to a "Backup" folder beside the file, or at the root when the file has no
            // parent folder.
            String backupFolder = "Backup";
            if (!folder.isEmpty()) {
                backupFolder = folder + "/Backup";
            }
            DateFormat dateFormat = (SimpleDateFormat) fourth;
            String backupName = fileName + ".bak-" + dateFormat.format(new Date());
            // The reported backup path is relative to the file's folder.
            String backupPath = "Backup/" + backupName;
            storage.createFolder(backupFolder);
            storage.upload(backupFolder, backupName, original);
            String monthlyFolder = backupFolder + "/" + res.getString(R.string.kmy_backup_monthly_folder);
            String keepKey = settings.prefKey("kmy_backup_keep");
            // The number of backups to keep defaults to 20 and is clamped to 0..999; a stored 1500
            // becomes 999 and -3 becomes 0.
            int keep = Math.max(0, Math.min(999, settings.prefs.getInt(keepKey, 20)));
            BackupTools.writeMonthlyBackup(backupFolder, monthlyFolder, fileName, backupName, storage, original);
            BackupTools.pruneBackups(storage, backupFolder, monthlyFolder, fileName, keep);

            text = res.getString(R.string.kmy_progress_writing);
            progressText[0] = text;
            callback.onProgress(text, 40);
            // Exported ids are remembered before the upload, so a failing upload below must reset
            // that state.
            BackupTools.rememberExported(settings, BackupTools.exportedIds(transactions, written));
            StatementUtils.deleteLeftovers(storage, folder, fileName);
            try {
                // The upload uses the version tag read earlier; a CancelledException caught below
                // is reported as a conflict.
                StatementUtils.uploadAtomically(folder, fileName, versionTag, dateFormat.format(new Date()), storage,
                        updated);
            } catch (Exception e) {
                // A rename failure keeps the remembered export state, while every other failure
                // resets it; either way the exception goes on to the handlers below.
                if (!isRenameFailure(e)) {
                    BackupTools.resetExportState(settings);
                }
                throw e;
            }

            String summary = buildSummary(res, result, correctionsWritten.size(), deleted.size(),
                    ((ArrayList) scheduledResult.items).size(), fileName, backupPath);
            FileEntry entry = new FileEntry(summary, false, true);
            // The returned entry carries what later steps need: the pending local update, the
            // original and new bytes, the location, the backup name and the retention count.
            entry.task = new PendingUpdateTask(this, result, correctionResult, corrections, deletion,
                    scheduledResult, scheduled, 0);
            entry.statusInfo = new DispatchTask(2, this);
            entry.displayName = originalXml;
            entry.digest = original;
            entry.contentBytes = updated;
            entry.remotePath = folder;
            entry.localPath = fileName;
            entry.backupName = backupName;
            entry.maxAttempts = keep;
            return entry;
        } catch (CancelledException e) {
            return FileEntry.failure(res.getString(R.string.kmy_conflict));
        } catch (DocumentException e) {
            Log.e("KmyExport", "Selbstpr\u00fcfung fehlgeschlagen", e);
            return FileEntry.failure(res.getString(R.string.kmy_check_failed, e.getMessage()));
        } catch (RenameException e) {
            return FileEntry.failure(res.getString(R.string.kmy_replace_stuck, e.targetName, e.tempName));
        } catch (ServerException e) {
            // Unwraps one level of cause so that the user sees the underlying server message.
            Throwable cause = e;
            if (cause.getCause() != null) {
                cause = cause.getCause();
            }
            // Falls back to toString when the exception has no message.
            String message = cause.getMessage() == null ? cause.toString() : cause.getMessage();
            return FileEntry.failure(res.getString(R.string.kmy_move_failed, message));
        } catch (Exception e) {
            String message = app.smb2.SmbHelper.exceptionMessage(e);
            return FileEntry.failure(res.getString(R.string.export_failed, message));
        }
    }

    public long findOrInsertId(String name, String inn, boolean kleinunternehmer) {
        AccountProvider accounts = (AccountProvider) second;
        // An existing entry with the same name is reused and no insert happens.
        Long existing = accounts.findIdByName(name);
        if (existing != null) {
            return existing;
        }
        AccountGroup group = new AccountGroup(name, inn, kleinunternehmer);
        DbTransaction action = new DbTransaction(accounts, 2, group);
        long id = (Long) AppUtils.runInDatabase((AppDatabase_Impl) accounts.store, false, true, action);
        // A non-positive id means the insert did not produce a row, so the name is looked up
        // again; 0 is returned if it is still missing.
        if (id > 0L) {
            return id;
        }
        Long after = accounts.findIdByName(name);
        return after != null ? after : 0L;
    }

    public void finished(HttpCall call) {
        // The call must be in the running synchronous queue; otherwise an AssertionError is
        // thrown.
        Intrinsics.checkNotNullParameter(call, "call");
        ArrayDeque runningSyncCalls = (ArrayDeque) fourth;
        synchronized (this) {
            if (!runningSyncCalls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
        }
        byte[] emptyBytes = ByteArrayUtil.EMPTY_BYTES;
        ArrayList executableCalls = new ArrayList<>();
        synchronized (this) {
            Iterator iterator = ((ArrayDeque) second).iterator();
            Intrinsics.checkNotNullExpressionValue(iterator, "readyAsyncCalls.iterator()");
            if (iterator.hasNext()) {
                if (iterator.next() != null) {
                    throw new ClassCastException();
                }
                if (((ArrayDeque) third).size() < 64) {
                    throw null;
                }
            }
            synchronized (this) {
                ((ArrayDeque) third).size();
                ((ArrayDeque) fourth).size();
            }
        }
        if (executableCalls.size() > 0) {
            if (executableCalls.get(0) != null) {
                throw new ClassCastException();
            }
            synchronized (this) {
                // Creates the dispatcher executor on first need, under the instance lock: no core
                // threads, no practical thread limit, threads idle for 60 seconds before ending,
                // and a synchronous queue that hands each task straight to a thread.
                if (first == null) {
                    TimeUnit unit = TimeUnit.SECONDS;
                    SynchronousQueue<Runnable> queue = new SynchronousQueue<>();
                    String name = ByteArrayUtil.CLIENT_NAME + " Dispatcher";
                    Intrinsics.checkNotNullParameter(name, "name");
                    NamedThreadFactory threadFactory = new NamedThreadFactory(name, false);
                    first = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, unit, queue, threadFactory);
                }
                Intrinsics.checkNotNull(first);
            }
            throw null;
        }
    }

    /**
     * Removes another entry holding {@code name} and returns a name that is free afterwards.
     */
    public String resolveNameConflict(String name, long kontoId) {
        AccountProvider accounts = (AccountProvider) second;
        Long existing = accounts.findIdByName(name);
        // Nothing happens when the name is free or already belongs to `kontoId`.
        if (existing != null && existing.longValue() != kontoId) {
            long existingId = existing;
            QueryLoader statement = new QueryLoader(6, existingId);
            // Runs statement 6 on the other entry's id in a write transaction, then checks whether
            // the name became free.
            AppUtils.runInDatabase((AppDatabase_Impl) accounts.store, false, true, statement);
            if (accounts.findIdByName(name) == null) {
                return name;
            }
            // look for a free suffix " (n)"
            int i = 2;
            while (true) {
                String cand = name + " (" + i + ")";
                if (accounts.findIdByName(cand) == null) {
                    return cand;
                }
                i++;
            }
        }
        return name;
    }

    public ActionModeWrapper getActionModeWrapper(SupportActionMode mode) {
        ArrayList wrappers = (ArrayList) first;
        int size = wrappers.size();
        // Wrappers are matched by identity of the wrapped mode, so each mode always gets the same
        // wrapper; nothing here removes entries from the list.
        for (int i = 0; i < size; i++) {
            ActionModeWrapper wrapper = (ActionModeWrapper) wrappers.get(i);
            if (wrapper != null && wrapper.wrappedMode == mode) {
                return wrapper;
            }
        }
        ActionModeWrapper wrapper = new ActionModeWrapper((Context) third, mode);
        wrappers.add(wrapper);
        return wrapper;
    }

    /**
     * Returns the subscriptions for a message type, including those of handlers that accept
     * it through a supertype.
     *
     * @param event The type of the event
     */
    public TreeSet getSubscribers(Class event) {
        Class current = event;
        InjectionContext manager = (InjectionContext) third;
        // The TreeSet orders subscriptions by Subscription.ORDER and drops duplicates, so a
        // subscription found both directly and via a supertype is counted once.
        TreeSet subscriptions = new TreeSet<>(Subscription.ORDER);
        ReentrantReadWriteLock.ReadLock lock = manager.readWriteLock.readLock();
        try {
            // The whole lookup runs under the read lock, so a concurrent writer cannot change the
            // map while it is read.
            lock.lock();
            HashMap perMessage = manager.subscriptionsPerMessage;
            ArrayList direct = (ArrayList) perMessage.get(event);
            if (direct != null) {
                subscriptions.addAll(direct);
            }
            ArrayList supertypes = new ArrayList<>();
            StatementUtils.addInterfaces(event, supertypes);
            // Walks the superclass chain, collecting each class's interfaces, until Object or an
            // interface is reached; for an interface event only its own interfaces are collected.
            // Example: String yields its interfaces, then Object.
            while (!current.equals(Object.class) && !current.isInterface()) {
                supertypes.add(current.getSuperclass());
                current = current.getSuperclass();
                StatementUtils.addInterfaces(current, supertypes);
            }
            int size = supertypes.size();
            Class[] types = new Class[size];
            supertypes.toArray(types);
            for (int i = 0; i < size; i++) {
                ArrayList candidates = (ArrayList) perMessage.get(types[i]);
                if (candidates != null) {
                    int count = candidates.size();
                    for (int j = 0; j < count; j++) {
                        Subscription subscription = (Subscription) candidates.get(j);
                        HandlerMetadata handler = (HandlerMetadata) subscription.context.handler;
                        for (Class handled : handler.handledMessages) {
                            // A supertype subscription is only kept when its handler lists the
                            // event type itself, or lists an assignable type and accepts subtypes.
                            if (handled.equals(event) || handled.isAssignableFrom(event) && handler.acceptsSubtypes) {
                                subscriptions.add(subscription);
                                break;
                            }
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return subscriptions;
    }

    public boolean isCurrent(Listener listener) {
        PendingCall current = (PendingCall) third;
        // Compares the listener by identity with the one held by the current record.
        return current != null && listener != null && current.listenerRef.get() == listener;
    }

    public HashMap groupByKey() {
        HashMap byKey = new HashMap<>();
        WebDavStore store = ((TransactionRepository) first).transactionDao;
        LedgerQuery query = new LedgerQuery(2);
        // Groups rows by their value field, keeping query order inside each list; the map is
        // handed to the transaction write step.
        for (Row s : (List<Row>) AppUtils.runInDatabase(store.database, true, false, query)) {
            List l = (List) byKey.get(s.value);
            if (l == null) {
                l = new ArrayList<>();
                byKey.put(s.value, l);
            }
            l.add(s);
        }
        return byKey;
    }

    public boolean onActionItemClicked(SupportActionMode mode, MenuItem item) {
        ActionModeWrapper wrapper = getActionModeWrapper(mode);
        // Each click gets a new item wrapper, while the mode wrapper comes from the cache.
        MenuItemWrapper wrappedItem = new MenuItemWrapper((Context) third, (CompatMenuItem) item);
        return ((ActionMode.Callback) second).onActionItemClicked(wrapper, wrappedItem);
    }

    public boolean onCreateActionMode(SupportActionMode mode, ActionMenu actionMenu) {
        ActionModeWrapper wrapper = getActionModeWrapper(mode);
        SimpleMap menus = (SimpleMap) fourth;
        // Menu adapters are cached per action menu, so repeated create calls reuse the same
        // adapter.
        Menu menu = (Menu) menus.get(actionMenu);
        if (menu == null) {
            menu = new MenuAdapter((Context) third, actionMenu);
            menus.put(actionMenu, menu);
        }
        return ((ActionMode.Callback) second).onCreateActionMode(wrapper, menu);
    }

    public void pauseTimeout(Listener listener) {
        // Synchronizes on the kind 8 lock object so that pause, restore and the current-record
        // check do not interleave.
        synchronized (first) {
            if (isCurrent(listener)) {
                PendingCall current = (PendingCall) third;
                // Pausing removes the pending timeout; pausing twice does nothing more.
                if (!current.paused) {
                    current.paused = true;
                    ((Handler) second).removeCallbacksAndMessages(current);
                }
            }
        }
    }

    /**
     * Publish an event that is processed by subscribers; without subscribers it is wrapped
     * into a dead message.
     *
     * @param event The content of the event.
     */
    public StateChanged publish(Object event) {
        TreeSet handlers = getSubscribers(event.getClass());
        boolean empty = handlers.isEmpty();
        SparseIndexTable props = (SparseIndexTable) fourth;
        StateChanged publication;
        // Events without subscribers are wrapped into a dead message. A DeadMessage itself is
        // never wrapped again, so there is no endless recursion; it is just published to an empty
        // set.
        if (empty && !event.getClass().equals(DeadMessage.class)) {
            TreeSet deadEventHandlers = getSubscribers(DeadMessage.class);
            DeadMessage deadMessage = new DeadMessage(event);
            publication = new StateChanged(props, deadEventHandlers, deadMessage);
        } else {
            publication = new StateChanged(props, handlers, event);
        }
        try {
            publication.execute();
            return publication;
        } catch (Throwable e) {
            try {
                AccountProvider error = new AccountProvider(8);
                error.detail = "Error during publication of message";
                error.data = e;
                for (LogWriter writer : (ArrayList<LogWriter>) first) {
                    try {
                        writer.write(error);
                    } catch (Throwable ee) {
                        ee.printStackTrace();
                    }
                }
            } catch (Throwable ignored) {
            }
            return publication;
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                // Only kind 0 has the property table, so the other roles use the default
                // representation.
                return EventBus.class.getSimpleName() + "(" + ((SparseIndexTable) fourth).getProperty(BUS_ID) + ")";
            default:
                return super.toString();
        }
    }

    public void registerKeyParser(KeyParser parser) throws GeneralSecurityException {
        ParserIndex index = new ParserIndex(DialogHolder.class, parser.objectIdentifier);
        HashMap parsers = (HashMap) second;
        // Registering a parser again under the same index is allowed only when both are equal in
        // both directions; otherwise a GeneralSecurityException is thrown and the stored parser
        // stays.
        if (parsers.containsKey(index)) {
            KeyParser existing = (KeyParser) parsers.get(index);
            if (!existing.equals(parser) || !parser.equals(existing)) {
                String message = "Attempt to register non-equal parser for already existing object of type: " + index;
                throw new GeneralSecurityException(message);
            }
        } else {
            parsers.put(index, parser);
        }
    }

    public void registerKeySerializer(KeySerializer serializer) throws GeneralSecurityException {
        // Key serializers are indexed by their key class; the same equality rule as for parsers
        // applies.
        SerializerIndex index = new SerializerIndex(serializer.keyClass, DialogHolder.class);
        HashMap serializers = (HashMap) first;
        if (serializers.containsKey(index)) {
            KeySerializer existing = (KeySerializer) serializers.get(index);
            if (!existing.equals(serializer) || !serializer.equals(existing)) {
                throw new GeneralSecurityException("Attempt to register non-equal serializer for already existing object of type: "
                        + index);
            }
        } else {
            serializers.put(index, serializer);
        }
    }

    public void registerParametersParser(ParametersParser parser) throws GeneralSecurityException {
        // Parameter parsers live in `fourth` and use the parameters type in their index, so they
        // never collide with key parsers in `second`.
        ParserIndex index = new ParserIndex(SecondKeyType.class, parser.objectIdentifier);
        HashMap parsers = (HashMap) fourth;
        if (parsers.containsKey(index)) {
            ParametersParser existing = (ParametersParser) parsers.get(index);
            if (!existing.equals(parser) || !parser.equals(existing)) {
                String message = "Attempt to register non-equal parser for already existing object of type: " + index;
                throw new GeneralSecurityException(message);
            }
        } else {
            parsers.put(index, parser);
        }
    }

    public void registerParametersSerializer(ParametersSerializer serializer) throws GeneralSecurityException {
        // Parameter serializers live in `third`; the equality rule matches the other three
        // register methods.
        SerializerIndex index = new SerializerIndex(serializer.parametersClass, SecondKeyType.class);
        HashMap serializers = (HashMap) third;
        if (serializers.containsKey(index)) {
            ParametersSerializer existing = (ParametersSerializer) serializers.get(index);
            if (!existing.equals(serializer) || !serializer.equals(existing)) {
                throw new GeneralSecurityException("Attempt to register non-equal serializer for already existing object of type: "
                        + index);
            }
        } else {
            serializers.put(index, serializer);
        }
    }

    public TranslatingContextWrapper localizedContext() {
        // Wraps the stored application context, so each call gives a translating wrapper for
        // export strings.
        return ContextTranslator.wrap((Context) third);
    }

    public void restoreTimeout(Listener listener) {
        synchronized (first) {
            if (isCurrent(listener)) {
                PendingCall current = (PendingCall) third;
                // Restoring re-arms the timeout with its full duration, because no elapsed time is
                // kept while paused.
                if (current.paused) {
                    current.paused = false;
                    schedule(current);
                }
            }
        }
    }
}
