/*
 * Holds four untyped public slots (client, baseUrl, userName, password) whose contents depend on
 * which constructor ran, and each method casts those slots to the types its own role needs, so a
 * method works only on an instance whose slots hold those types. As a CloudClient, it builds
 * WebDAV requests from the URL and credential strings, sends them through the engine of the
 * WebDavClient in client, always closes the response, and maps failure codes to HttpException or
 * ServerException. Other methods run booking reads and writes against the database field, write a
 * CSV document through DocumentsContract, and keep an active HashMap and an added list of
 * androidx.fragment.app objects. The rest sort a dependency graph held in a SimpleMap depth-first,
 * or unwrap a key using a CipherFactory and a private key.
 */
package app.db.tasks;

import app.ui.callbacks.ScaledFontActivity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import app.http.CloudClient;
import app.http.WebDavClient;
import app.http.HttpException;
import app.http.ServerException;
import net.HttpClientEngine;
import net.HttpResponse;
import net.ResponseContent;
import net.RequestPayload;
import net.ContentType;
import threads.ByteArrayUtil;
import app.dialog.support.HttpCall;
import app.export.ExpenseHelper;
import app.export.UiRunnable;
import app.export.ExportCallback;
import app.i18n.model.TranslatingContextWrapper;
import app.dbutil.DbUtils;
import app.sqlutil.SqlUtils;
import app.util.AppUtils;
import app.biometric.util.ViewUtils;
import security.PassphraseCache;
import query.TransactionQuery;
import app.ledger.LedgerQueries;
import I3.AppSettings;
import crypto.keysize.WrappedException;
import cipher.CipherFactory;
import keydata.WrappedKeyData;
import app.io.MultiHolder;
import algorithms.AlgorithmIds;
import options.ImportOptions;
import pool.ObjectPool;
import collection.SimpleMap;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class WebDavStore implements CloudClient {

    public Object baseUrl;

    public Object userName;

    public Object password;

    public Object client;
    /** The booking DAO role, wired by AppDatabase_Impl. */
    public AppDatabase_Impl database;
    public InsertBinder insertBinder;
    public InsertBinder secondInsertBinder;
    public CallbackStep callbackStep;

    /**
     * Fills the slots for the private-key layout: baseUrl and userName share one new
     * PassphraseCache instance, password gets an empty HashMap, and client holds the key itself.
     */
    public WebDavStore(PrivateKey privateKey) {
        userName = new PassphraseCache();
        baseUrl = userName;
        Object skippedKeys = new HashMap();
        password = skippedKeys;
        this.client = privateKey;
    }

    /**
     * Keeps the application context rather than the activity in client, and writeCsvFile later
     * opens its output stream through it; baseUrl holds the repository whose executor
     * notifyListener posts to.
     */
    public WebDavStore(ScaledFontActivity scaledFontActivity, TransactionRepository transactionRepository, AppSettings iRepositoryState, String schemeName) {
        Context applicationContext = scaledFontActivity.getApplicationContext();
        this.client = applicationContext;

        this.baseUrl = transactionRepository;
        this.userName = iRepositoryState;
        this.password = schemeName;
    }

    /**
     * variant picks the slot layout: 6 gives the added ArrayList and the two HashMaps used by the
     * fragment methods, 8 gives the SimpleMap graph that visit reads plus a pool of size 10, and
     * any other value gives two lists and a settings object.
     */
    public WebDavStore(int variant) {
        switch (variant) {
            case 6:
                client = new ArrayList<>();
                baseUrl = new HashMap<>();
                userName = new HashMap<>();
                return;
            // In case 6 password is left unset, and so is client in the default case; only case 8
            // fills all four slots.
            case 8:
                client = new ObjectPool(10);
                baseUrl = new SimpleMap(0);
                userName = new ArrayList<>();
                password = new HashSet<>();
                return;
            default:
                baseUrl = new ArrayList<>();
                userName = new ArrayList<>();
                password = new settings.AppSettings();
                return;
        }
    }

    /**
     * Only client is set; the other three slots are explicitly null.
     */
    public WebDavStore(Signature signature) {
        this.client = signature;
        this.baseUrl = null;
        this.userName = null;
        this.password = null;
    }

    /**
     * The cipher goes into baseUrl, not client; every other slot is null.
     */
    public WebDavStore(Cipher cipher) {
        this.client = null;
        this.baseUrl = cipher;
        this.userName = null;
        this.password = null;
    }

    /**
     * The Mac goes into userName; every other slot is null.
     */
    public WebDavStore(Mac mac) {
        this.client = null;
        this.baseUrl = null;
        this.userName = mac;
        this.password = null;
    }

    /**
     * Passes a null last argument, which is what separates it from listEntriesWithin; the WebDAV
     * methods expect client to hold a WebDavClient and the other slots to hold Strings, which no
     * constructor here stores, so they are set through the public fields.
     */
    @Override
    public List listEntries(String resourcePath) {
        String password = (String) this.password;
        String baseUrl = (String) this.baseUrl;
        String userName = (String) this.userName;
        return ((WebDavClient) this.client).listResources(baseUrl, userName, password, resourcePath, null);
    }

    /**
     * Walks the active map in HashMap order and adds each value's c, or null where removeActive
     * left a null value for the key, so the result can contain nulls, unlike
     * getActiveFragmentStates.
     */
    public ArrayList getActiveFragments() {
        ArrayList arrayList = new ArrayList();
        HashMap map = (HashMap) this.baseUrl;
        for (androidx.fragment.app.J_2 stateManager : (Collection<androidx.fragment.app.J_2>) map.values()) {

            if (stateManager != null) {
                arrayList.add(stateManager.c);
            } else {
                arrayList.add(null);
            }
        }
        return arrayList;
    }

    /**
     * Runs the lookup as a read (true, false) and casts whatever the task returns; the same flag
     * pair marks the other reads here, and writes pass (false, true).
     */
    public ParseState findBookingById(long id) {
        return (ParseState) DbUtils.runInDatabase(this.database, true, false, new QueryLoader(8, id));
    }

    public List<ParseState> findByText(String text) {
        return (List<ParseState>) DbUtils.runInDatabase(this.database, true, false, new TransactionQuery(text, 12));
    }

    public List findAll() {
        return (List) DbUtils.runInDatabase(this.database, true, false, new LedgerQueries(15));
    }

    /**
     * The emptiness check is done without the lock and returns the shared immutable empty list;
     * otherwise the copy is taken under the same monitor that addFragment locks, so callers can
     * iterate it while entries are being added.
     */
    public List snapshotList() {
        if (((ArrayList) this.client).isEmpty()) {
            return Collections.emptyList();
        }
        synchronized ((ArrayList) this.client) {
            return new ArrayList((ArrayList) this.client);
        }
    }

    /**
     * Unboxes the Long returned by the write task, so a null result would throw
     * NullPointerException here.
     */
    public long insertBooking(ParseState booking) {
        return ((Long) DbUtils.runInDatabase(this.database, false, true, new BookingWriteTask(this, booking, 0))).longValue();
    }

    public void insertRecord(Row vibratorRecord) {
        DbUtils.runInDatabase(this.database, false, true, new DbTransaction(this, 5, vibratorRecord));
    }

    /**
     * Keys the map by g_2 of the object in c; a key whose value is already non-null is left alone,
     * but a key that removeActive set to null is filled again.
     */
    public void addActive(androidx.fragment.app.J_2 stateManager) {
        androidx.fragment.app.p_2 fragment = stateManager.c;
        String who = fragment.g_2;
        HashMap map = (HashMap) this.baseUrl;
        if (map.get(who) != null) {
            return;
        }
        map.put(fragment.g_2, stateManager);
        // Log level 2 is Log.VERBOSE, so the message only appears when verbose logging is enabled
        // for the FragmentManager tag.
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Added fragment to active set " + fragment);
        }
    }

    /**
     * Sets the key's value to null instead of removing it, so the key stays in the map; the log
     * runs only when a non-null value was replaced, so removing an entry twice logs once.
     */
    public void removeActive(androidx.fragment.app.J_2 stateManager) {
        androidx.fragment.app.p_2 fragment = stateManager.c;
        // When C is set on the object, it is passed to e of the object held in password before
        // being cleared from the map.
        if (fragment.C) {
            ((androidx.fragment.app.G_2) this.password).e(fragment);
        }
        if (((HashMap) this.baseUrl).put(fragment.g_2, null) != null && Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Removed fragment from active set " + fragment);
        }
    }

    /**
     * Builds one UPDATE that sets exported and clears edited and the orig_* columns and
     * spoken_text for all given ids in one statement; the ids list is passed on to the task along
     * with the SQL.
     */
    public void markExported(ArrayList ids) {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE booking SET exported = 1, edited = 0, spoken_text = '', orig_account = '', orig_signed_cents = 0, orig_created_at = 0, orig_payee = '' WHERE id IN (");
        // A null list still produces one placeholder, so the SQL stays well formed (IN (?))
        // instead of ending in an empty IN ().
        SqlUtils.appendPlaceholders(ids == null ? 1 : ids.size(), sb);
        sb.append(")");
        DbUtils.runInDatabase(this.database, false, true, new BookingDbTask(2, sb.toString(), ids));
    }

    /**
     * Hands the callback and flag to a UiRunnable and runs it on the executor of the
     * TransactionRepository that the activity constructor put in baseUrl, so the call returns
     * without waiting for it.
     */
    public void notifyListener(boolean value, ExportCallback callback) {
        ((TransactionRepository) this.baseUrl).executor.execute(new UiRunnable(this, callback, value, 0));
    }

    /**
     * Unlike markExported, ids must be non-null, since its size is read directly.
     */
    public List findMultiSplitBookingIds(ArrayList ids) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT booking_id FROM booking_split WHERE booking_id IN (");
        SqlUtils.appendPlaceholders(ids.size(), sb);
        // Keeps only bookings with at least two split rows: for ids 4 and 9, where 4 has three
        // splits and 9 has one, only 4 is returned.
        sb.append(") GROUP BY booking_id HAVING COUNT(*) >= 2");
        return (List) DbUtils.runInDatabase(this.database, true, false, new BookingDbTask(1, sb.toString(), ids));
    }

    /** Stores the booking's current values in place of its stored row; one not stored yet is inserted. */
    public void deleteBooking(ParseState booking) {
        DbUtils.runInDatabase(this.database, false, true, new BookingWriteTask(this, booking, 1));
    }

    /** Stores the current values of each booking of the list (see updateBooking). */
    public void updateAll(ArrayList bookings) {
        // Makes one separate database call per booking, in list order; an exception thrown for one
        // booking leaves any later bookings in the list unwritten.
        for (Object booking : bookings) {
            updateBooking((ParseState) booking);
        }
    }

    /** Replaces the stored row of the booking (same id) with its current values. */
    public void updateBooking(ParseState booking) {
        DbUtils.runInDatabase(this.database, false, true, new BookingWriteTask(this, booking, 2));
    }

    /** Signed totals (income positive, in cents) per account of the bookings carrying the tag. */
    public List getSumByTag(String tag) {
        // Runs directly through Room's performBlocking as a read-only call outside a transaction,
        // so the SQL is visible here, unlike the task-based queries.
        return (List) androidx.room.util.DBUtil.performBlocking(this.database, true, false, conn -> {
            // Wrapping tags in commas on both sides makes the match whole-element: tags
            // "food,travel" become ",food,travel," and match "%,travel,%" but not "%,trav,%".
            try (androidx.sqlite.SQLiteStatement stmt = conn.prepare("SELECT account, SUM(CASE WHEN is_income THEN amount_cents"
                    + " ELSE -amount_cents END) FROM booking WHERE (',' || tags || ',') LIKE ('%,' || ? || ',%') GROUP BY account")) {
                // The tag is trimmed, so " travel " matches like "travel"; a null tag becomes "",
                // whose pattern "%,,%" only matches rows with an empty element, such as an empty
                // tags value giving ",,".
                stmt.bindText(1, tag == null ? "" : tag.trim());
                ArrayList<NamedLong> sums = new ArrayList<>();
                while (stmt.step()) {
                    NamedLong sum = new NamedLong();
                    sum.name = stmt.getText(0);
                    // The signed sum goes into the timestamp field: income 500 and an expense of
                    // 200 on the same account give 300.
                    sum.timestamp = stmt.getLong(1);
                    sums.add(sum);
                }
                return sums;
            }
        });
    }

    /**
     * Writes csvContent as UTF-8 into a new text/csv document under the tree or directory in
     * labelDao, throwing an IOException with a localized message when the target is null, not
     * granted, not writable, or the document cannot be created or opened.
     */
    public void writeCsvFile(TranslatingContextWrapper translatingContextWrapper, LabelDao labelDao, String fileName, String csvContent) throws IOException {
        if (labelDao != null) {
            Context context = (Context) labelDao.context;
            Uri uri = (Uri) labelDao.uri;
            // Mode 2 is Intent.FLAG_GRANT_WRITE_URI_PERMISSION and 0 is
            // PackageManager.PERMISSION_GRANTED; without write permission the method skips to the
            // final not-writable exception.
            if (context.checkCallingOrSelfUriPermission(uri, 2) == 0) {
                ContentResolver contentResolver = context.getContentResolver();
                String mimeType = null;
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(uri, new String[]{"mime_type"}, null, null, null);
                    // If the query returns null, moveToFirst throws, and the catch only logs it,
                    // leaving mimeType null; a missing MIME type later counts as not writable.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        mimeType = cursor.getString(0);
                    }
                } catch (Exception e) {
                    Log.w("DocumentFile", "Failed query: " + e);
                } finally {
                    AppUtils.closeQuietly(cursor);
                }
                // A failed flags query leaves flags at 0, so no capability bit is set and the
                // target counts as not writable.
                long flags = 0;
                ContentResolver flagsResolver = context.getContentResolver();
                cursor = null;
                try {
                    cursor = flagsResolver.query(uri, new String[]{"flags"}, null, null, null);
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        flags = cursor.getLong(0);
                    }
                } catch (Exception e) {
                    Log.w("DocumentFile", "Failed query: " + e);
                } finally {
                    AppUtils.closeQuietly(cursor);
                }
                int flagBits = (int) flags;
                // Writable: the document supports delete, is a directory that supports create, or supports write.
                if (!TextUtils.isEmpty(mimeType) && ((flagBits & 4) != 0
                        || "vnd.android.document/directory".equals(mimeType) && (flagBits & 8) != 0
                        || !TextUtils.isEmpty(mimeType) && (flagBits & 2) != 0)) {
                    Uri parentUri = (Uri) labelDao.uri;
                    Uri createdUri = null;
                    try {
                        // A failure to create the document is swallowed here and shows up as the
                        // null check below, with the file-create message.
                        createdUri = DocumentsContract.createDocument(context.getContentResolver(), parentUri, "text/csv", fileName);
                    } catch (Exception ignored) {
                    }
                    LabelDao createdFile = createdUri != null ? new LabelDao(context, createdUri) : null;
                    if (createdFile == null) {
                        throw new IOException(translatingContextWrapper.getString(R.string.err_file_create));
                    }
                    // The stream is opened through the context stored in client, not the one from
                    // labelDao, and try-with-resources closes it even when the null check throws.
                    try (OutputStream openOutputStream = ((Context) this.client).getContentResolver().openOutputStream((Uri) createdFile.uri)) {
                        if (openOutputStream == null) {
                            throw new IOException(translatingContextWrapper.getString(R.string.err_no_write_access));
                        }
                        openOutputStream.write(csvContent.getBytes(StandardCharsets.UTF_8));
                    }
                    return;
                }
            }
        }
        // Reached for a null labelDao, missing permission, or a target that failed the capability
        // test.
        throw new IOException(translatingContextWrapper.getString(R.string.err_target_not_writable));
    }

    /**
     * The duplicate check runs before the lock is taken; only the add itself is guarded, and m is
     * set on the object after it is in the list.
     */
    public void addFragment(androidx.fragment.app.p_2 fragment) {
        if (((ArrayList) this.client).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized ((ArrayList) this.client) {
            ((ArrayList) this.client).add(fragment);
        }
        fragment.m = true;
    }

    /**
     * Copies a file to another folder and name; with Overwrite F an existing destination answers
     * 412, which becomes a ServerException, while other failure codes become HttpException with
     * the status message.
     */
    @Override
    public void copyResource(String ordnerPath, String filename, String newOrdnerPath, String newFilename) throws HttpException, ServerException, EOFException {
        WebDavClient client = (WebDavClient) this.client;
        ExpenseHelper request = new ExpenseHelper(2);
        String baseUrl = (String) this.baseUrl;
        String userName = (String) this.userName;
        request.setUrl(client.buildUrl(baseUrl, userName, ordnerPath, filename));
        request.addHeader("Authorization", ViewUtils.basicAuthHeader(userName, (String) this.password));
        request.addHeader("Destination", client.buildUrl(baseUrl, userName, newOrdnerPath, newFilename));
        request.addHeader("Overwrite", "F");
        request.setMethod("COPY", null);
        HttpClientEngine httpClientEngine = client.engine;
        HttpCall call = new HttpCall(httpClientEngine, request.buildRequest());
        HttpResponse response = call.execute();
        try {
            int statusCode = response.code;
            if (statusCode == 412) {
                throw new ServerException("HTTP 412 (COPY " + filename + "): Ziel belegt");
            } else if (response.isSuccessful()) {
                response.close();
            } else {
                throw new HttpException(response.message, statusCode);
            }
        } catch (Throwable e) {
            try {
                response.close();
            } catch (Throwable e2) {
                e.addSuppressed(e2);
            }
            throw e;
        }
    }

    /**
     * Treats 404 like success, so deleting a resource that is already gone does not fail; any
     * other failure code becomes an HttpException.
     */
    @Override
    public void deleteResource(String resourcePath, String name) throws HttpException, EOFException {
        try {
            WebDavClient client = (WebDavClient) this.client;
            ExpenseHelper request = new ExpenseHelper(2);
            String baseUrl = (String) this.baseUrl;
            String userName = (String) this.userName;
            request.setUrl(client.buildUrl(baseUrl, userName, resourcePath, name));
            request.addHeader("Authorization", ViewUtils.basicAuthHeader(userName, (String) this.password));
            request.setMethod("DELETE", ByteArrayUtil.emptyBody);
            HttpClientEngine httpClientEngine = client.engine;
            HttpCall call = new HttpCall(httpClientEngine, request.buildRequest());
            HttpResponse response = call.execute();
            try {
                if (response.isSuccessful()) {
                    response.close();
                    return;
                }
                int code = response.code;
                if (code == 404) {
                    response.close();
                    return;
                }
                throw new HttpException(response.message, code);
            } catch (Throwable th) {
                try {
                    response.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets the checked exceptions from the call escape unchanged through the
            // unchecked signature.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * MKCOL is sent to the folder URL from buildFolderUrl rather than a file URL; any failure
     * other than 405 throws.
     */
    @Override
    public void createDirectory(String resourcePath) {
        try {
            String baseUrl = (String) this.baseUrl;
            String userName = (String) this.userName;
            WebDavClient client = (WebDavClient) this.client;
            String url = client.buildFolderUrl(baseUrl, userName, resourcePath);
            ExpenseHelper request = new ExpenseHelper(2);
            request.setUrl(url);
            request.addHeader("Authorization", ViewUtils.basicAuthHeader(userName, (String) this.password));
            request.setMethod("MKCOL", null);
            HttpClientEngine engine = client.engine;
            HttpResponse execute = new HttpCall(engine, request.buildRequest()).execute();
            try {
                if (execute.isSuccessful()) {
                    execute.close();
                    return;
                }
                int code = execute.code;
                // 405: the collection already exists
                if (code == 405) {
                    execute.close();
                    return;
                }
                throw new HttpException(execute.message, code);
            } catch (Throwable th) {
                try {
                    execute.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the body as a String, with "" for a missing body; the body is read before the status
     * check, so it is consumed even when an HttpException follows.
     */
    @Override
    public String readText(String resourcePath, String name) {
        try {
            String baseUrl = (String) this.baseUrl;
            String userName = (String) this.userName;
            WebDavClient webDavClient = (WebDavClient) this.client;
            String buildUrl = webDavClient.buildUrl(baseUrl, userName, resourcePath, name);
            ExpenseHelper expenseHelper = new ExpenseHelper(2);
            expenseHelper.setUrl(buildUrl);
            expenseHelper.addHeader("Authorization", ViewUtils.basicAuthHeader(userName, (String) this.password));
            expenseHelper.setMethod("GET", null);
            HttpClientEngine engine = webDavClient.engine;
            HttpResponse execute = new HttpCall(engine, expenseHelper.buildRequest()).execute();
            try {
                ResponseContent responseBody = execute.body;
                String string = responseBody == null ? "" : responseBody.readString();
                if (execute.isSuccessful()) {
                    execute.close();
                    return string;
                }
                int code = execute.code;
                throw new HttpException(execute.message, code);
            } catch (Throwable th) {
                try {
                    execute.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Renames within one folder (destination uses the same ordnerPath) without overwriting; a
     * non-empty etag adds If-Match, so a 412 can mean either that the destination exists or that
     * the source changed.
     */
    @Override
    public void moveResource(String ordnerPath, String filename, String newFilename, String etag) throws HttpException, ServerException, EOFException {
        WebDavClient client = (WebDavClient) this.client;
        ExpenseHelper request = new ExpenseHelper(2);
        String baseUrl = (String) this.baseUrl;
        String userName = (String) this.userName;
        request.setUrl(client.buildUrl(baseUrl, userName, ordnerPath, filename));
        request.addHeader("Authorization", ViewUtils.basicAuthHeader(userName, (String) this.password));
        request.addHeader("Destination", client.buildUrl(baseUrl, userName, ordnerPath, newFilename));
        request.addHeader("Overwrite", "F");
        request.setMethod("MOVE", null);
        // etag must not be null, since isEmpty is called on it; pass "" to send no If-Match.
        if (!etag.isEmpty()) {
            request.addHeader("If-Match", etag);
        }
        HttpClientEngine httpClientEngine = client.engine;
        HttpCall call = new HttpCall(httpClientEngine, request.buildRequest());
        HttpResponse response = call.execute();
        try {
            int statusCode = response.code;
            if (statusCode == 412) {
                throw new ServerException("HTTP 412 (MOVE " + filename + " \u2192 " + newFilename + "): Ziel belegt oder Quelle ge\u00e4ndert");
            } else if (response.isSuccessful()) {
                response.close();
            } else {
                throw new HttpException(response.message, statusCode);
            }
        } catch (Throwable e) {
            try {
                response.close();
            } catch (Throwable e2) {
                e.addSuppressed(e2);
            }
            throw e;
        }
    }

    /**
     * Uploads the whole array with PUT using the binary media type, offset 0 and length
     * bytes.length; 412 becomes a ServerException naming the file and other failure codes an
     * HttpException.
     */
    @Override
    public void writeBytes(String resourcePath, String name, byte[] bytes) {
        try {
            String baseUrl = (String) this.baseUrl;
            String userName = (String) this.userName;
            WebDavClient client = (WebDavClient) this.client;
            String url = client.buildUrl(baseUrl, userName, resourcePath, name);
            ContentType mediaType = WebDavClient.binaryMediaType;
            int length = bytes.length;
            ByteArrayUtil.checkBounds(bytes.length, 0, length);
            RequestPayload payload = new RequestPayload(mediaType, length, bytes, 0);
            ExpenseHelper request = new ExpenseHelper(2);
            request.setUrl(url);
            request.addHeader("Authorization", ViewUtils.basicAuthHeader(userName, (String) this.password));
            request.setMethod("PUT", payload);
            HttpClientEngine httpClientEngine = client.engine;
            HttpCall call = new HttpCall(httpClientEngine, request.buildRequest());
            HttpResponse response = call.execute();
            try {
                int statusCode = response.code;
                if (statusCode == 412) {
                    throw new ServerException("HTTP 412 (If-Match): " + name);
                } else if (response.isSuccessful()) {
                    response.close();
                } else {
                    throw new HttpException(response.message, statusCode);
                }
            } catch (Throwable e) {
                try {
                    response.close();
                } catch (Throwable e2) {
                    e.addSuppressed(e2);
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Depth 0 limits the PROPFIND to the resource itself, and the body asks only for
     * getcontentlength, which parseContentLength reads from the XML response.
     */
    @Override
    public long getContentLength(String resourcePath, String name) {
        try {
            String baseUrl = (String) this.baseUrl;
            String userName = (String) this.userName;
            WebDavClient client = (WebDavClient) this.client;
            String url = client.buildUrl(baseUrl, userName, resourcePath, name);
            ExpenseHelper request = new ExpenseHelper(2);
            request.setUrl(url);
            request.addHeader("Authorization", ViewUtils.basicAuthHeader(userName, (String) this.password));
            request.addHeader("Depth", "0");
            RequestPayload propfindBody = RequestPayload.create("<?xml version=\"1.0\"?><d:propfind xmlns:d=\"DAV:\"><d:prop><d:getcontentlength/></d:prop></d:propfind>", WebDavClient.xmlMediaType);
            request.setMethod("PROPFIND", propfindBody);
            HttpClientEngine httpClientEngine = client.engine;
            HttpCall call = new HttpCall(httpClientEngine, request.buildRequest());
            HttpResponse response = call.execute();
            try {
                ResponseContent responseBody = response.body;
                String string = responseBody == null ? "" : responseBody.readString();
                if (response.isSuccessful()) {
                    long parseContentLength = WebDavClient.parseContentLength(string);
                    response.close();
                    return parseContentLength;
                }
                int code = response.code;
                throw new HttpException(response.message, code);
            } catch (Throwable th) {
                try {
                    response.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs as a write with the same flag pair as the other writes, handing the id to a QueryLoader
     * of kind 10.
     */
    public void removeBooking(long bookingId) {
        QueryLoader queryLoader = new QueryLoader(10, bookingId);
        DbUtils.runInDatabase(this.database, false, true, queryLoader);
    }

    /**
     * Moves across folders with Overwrite T, so an existing destination is replaced; no If-Match
     * is sent and any failure code throws HttpException.
     */
    @Override
    public void moveReplace(String srcOrdner, String srcName, String dstOrdner, String dstName) throws HttpException, EOFException {
        WebDavClient client = (WebDavClient) this.client;
        ExpenseHelper request = new ExpenseHelper(2);
        String baseUrl = (String) this.baseUrl;
        String userName = (String) this.userName;
        request.setUrl(client.buildUrl(baseUrl, userName, srcOrdner, srcName));
        request.addHeader("Authorization", ViewUtils.basicAuthHeader(userName, (String) this.password));
        request.addHeader("Destination", client.buildUrl(baseUrl, userName, dstOrdner, dstName));
        request.addHeader("Overwrite", "T");
        request.setMethod("MOVE", null);
        HttpClientEngine httpClientEngine = client.engine;
        HttpCall call = new HttpCall(httpClientEngine, request.buildRequest());
        HttpResponse response = call.execute();
        try {
            if (response.isSuccessful()) {
                response.close();
                return;
            }
            int code = response.code;
            throw new HttpException(response.message, code);
        } catch (Throwable th) {
            try {
                response.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
    }

    /**
     * Same pattern as removeBooking, with a QueryLoader of kind 11 and a split id.
     */
    public void removeSplit(long splitId) {
        QueryLoader queryLoader = new QueryLoader(11, splitId);
        DbUtils.runInDatabase(this.database, false, true, queryLoader);
    }

    // Depth-first topological sort; throws when a cycle is found.
    public void visit(Object node, ArrayList result, HashSet visiting) {
        // A node already in result is skipped, so shared dependencies are emitted once; reaching a
        // node still in visiting means the path looped back to itself.
        if (result.contains(node)) {
            return;
        }
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);
        ArrayList dependencies = (ArrayList) ((SimpleMap) this.baseUrl).get(node);
        if (dependencies != null) {
            int size = dependencies.size();
            for (int i = 0; i < size; i++) {
                visit(dependencies.get(i), result, visiting);
            }
        }
        visiting.remove(node);
        // Nodes are appended after their dependencies: with A→[B] and B→[C], visiting A yields [C,
        // B, A]; with A→[B] and B→[A], the second visit of A throws.
        result.add(node);
    }

    /**
     * Encodes text as UTF-8 and PUTs it with the text media type; unlike writeBytes, a 412 is not
     * singled out and falls into the generic HttpException.
     */
    @Override
    public void writeText(String resourcePath, String name, String text) {
        try {
            String baseUrl = (String) this.baseUrl;
            String userName = (String) this.userName;
            WebDavClient client = (WebDavClient) this.client;
            String url = client.buildUrl(baseUrl, userName, resourcePath, name);
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            ContentType mediaType = WebDavClient.textMediaType;
            int length = bytes.length;
            ByteArrayUtil.checkBounds(bytes.length, 0, length);
            RequestPayload payload = new RequestPayload(mediaType, length, bytes, 0);
            ExpenseHelper request = new ExpenseHelper(2);
            request.setUrl(url);
            request.addHeader("Authorization", ViewUtils.basicAuthHeader(userName, (String) this.password));
            request.setMethod("PUT", payload);
            HttpClientEngine httpClientEngine = client.engine;
            HttpCall call = new HttpCall(httpClientEngine, request.buildRequest());
            HttpResponse response = call.execute();
            try {
                if (response.isSuccessful()) {
                    response.close();
                    return;
                }
                int code = response.code;
                throw new HttpException(response.message, code);
            } catch (Throwable th) {
                try {
                    response.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Depth 1 makes the server return the folder and its direct children, with only resourcetype
     * requested for each entry.
     */
    @Override
    public List listDirectory(String resourcePath) {
        try {
            String baseUrl = (String) this.baseUrl;
            String userName = (String) this.userName;
            WebDavClient client = (WebDavClient) this.client;
            String url = client.buildFolderUrl(baseUrl, userName, resourcePath);
            ExpenseHelper request = new ExpenseHelper(2);
            request.setUrl(url);
            request.addHeader("Authorization", ViewUtils.basicAuthHeader(userName, (String) this.password));
            request.addHeader("Depth", "1");
            RequestPayload propfindBody = RequestPayload.create("<?xml version=\"1.0\"?><d:propfind xmlns:d=\"DAV:\"><d:prop><d:resourcetype/></d:prop></d:propfind>", WebDavClient.xmlMediaType);
            request.setMethod("PROPFIND", propfindBody);
            HttpClientEngine httpClientEngine = client.engine;
            HttpCall call = new HttpCall(httpClientEngine, request.buildRequest());
            HttpResponse response = call.execute();
            try {
                ResponseContent responseBody = response.body;
                String responseString = responseBody == null ? "" : responseBody.readString();
                if (!response.isSuccessful()) {
                    int code = response.code;
                    throw new HttpException(response.message, code);
                }
                // strip scheme and host, keeping only the path of the request URL
                String substring = url;
                int indexOf = substring.indexOf("://");
                if (indexOf >= 0) {
                    int indexOf2 = substring.indexOf('/', indexOf + 3);
                    substring = indexOf2 < 0 ? "" : substring.substring(indexOf2);
                }
                List parseListing = WebDavClient.parseListing(responseString, substring);
                response.close();
                return parseListing;
            } catch (Throwable th) {
                try {
                    response.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Looks up by key in the active map and returns c of the stored entry, or null when the key is
     * absent or was cleared by removeActive.
     */
    public androidx.fragment.app.p_2 findFragmentByTag(String who) {
        androidx.fragment.app.J_2 stateManager = (androidx.fragment.app.J_2) ((HashMap) this.baseUrl).get(who);
        if (stateManager != null) {
            return stateManager.c;
        }
        return null;
    }

    /**
     * Searches depth-first: each non-null entry is matched on g_2, else the search recurses
     * through the WebDavStore reached via v.c of that object; the first hit in HashMap iteration
     * order wins.
     */
    public androidx.fragment.app.p_2 findFragmentInHierarchy(String who) {
        HashMap map = (HashMap) this.baseUrl;
        for (androidx.fragment.app.J_2 stateManager : (Collection<androidx.fragment.app.J_2>) map.values()) {
            if (stateManager != null) {
                androidx.fragment.app.p_2 fragment = stateManager.c;
                if (!who.equals(fragment.g_2)) {
                    fragment = fragment.v.c.findFragmentInHierarchy(who);
                }
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Passes null options to downloadBytes; readBytesWith differs only by forwarding its options.
     */
    @Override
    public byte[] readBytes(String resourcePath, String name) {
        return ((WebDavClient) this.client).downloadBytes((String) this.baseUrl, (String) this.userName, (String) this.password, resourcePath, name, null);
    }

    @Override
    public byte[] readBytesWith(String resourcePath, String name, ImportOptions importOptions) {
        String userName = (String) this.userName;
        String password = (String) this.password;
        return ((WebDavClient) this.client).downloadBytes((String) this.baseUrl, userName, password, resourcePath, name, importOptions);
    }

    /**
     * Expects client to hold the WrappedKeyData that chooses the algorithm, baseUrl the
     * CipherFactory, userName a HashMap passed to createCipher, and password the private key.
     */
    public MultiHolder unwrapKey(WrappedKeyData wrappedKeyData, byte[] wrappedKey) throws WrappedException {
        String format;
        WrappedKeyData keyData = (WrappedKeyData) this.client;
        CipherFactory cipherFactory = (CipherFactory) this.baseUrl;
        try {
            Cipher createCipher = cipherFactory.createCipher(keyData.algorithmId, (HashMap) this.userName);
            AlgorithmParameters parameters = cipherFactory.getParameters(keyData);
            PrivateKey privateKey = (PrivateKey) this.password;
            Key key = null;
            Object unwrappedKey = null;
            try {
                // Parameters are skipped for OAEP algorithm ids and when the factory returns none;
                // otherwise they are passed to init.
                if (parameters == null || keyData.algorithmId.matches(AlgorithmIds.oaep)) {
                    createCipher.init(Cipher.UNWRAP_MODE, privateKey);
                } else {
                    createCipher.init(Cipher.UNWRAP_MODE, privateKey, parameters);
                }
                // The wrapped key type argument 3 is Cipher.SECRET_KEY.
                key = createCipher.unwrap(wrappedKey, CipherFactory.keyType(wrappedKeyData.algorithmId), 3);
                unwrappedKey = key;
            } catch (IllegalStateException | UnsupportedOperationException | ProviderException | GeneralSecurityException ignored) {
                // unwrapping is not supported; fall back to decrypting the key bytes
            }
            // A null result means unwrap mode failed with one of the caught exceptions, so the key
            // bytes are decrypted instead and wrapped in a SecretKeySpec named after the algorithm
            // id.
            if (unwrappedKey == null) {
                if (parameters != null) {
                    createCipher.init(Cipher.DECRYPT_MODE, privateKey, parameters);
                } else {
                    createCipher.init(Cipher.DECRYPT_MODE, privateKey);
                }
                byte[] doFinal = createCipher.doFinal(wrappedKey);
                key = new SecretKeySpec(doFinal, wrappedKeyData.algorithmId.name());
                unwrappedKey = key;
            }
            byte[] encoded = key.getEncoded();
            MultiHolder result = new MultiHolder(5);
            // Stores the encoded key bytes when the key exposes them, otherwise the key object
            // itself.
            result.value = encoded != null ? encoded : unwrappedKey;
            return result;
        } catch (InvalidKeyException e2) {
            format = "key invalid: " + e2.getMessage();
            throw new WrappedException(e2, format);
        } catch (IllegalBlockSizeException e3) {
            format = "illegal blocksize: " + e3.getMessage();
            throw new WrappedException(e3, format);
        } catch (BadPaddingException e4) {
            format = "bad padding: " + e4.getMessage();
            throw new WrappedException(e4, format);
        } catch (InvalidAlgorithmParameterException e5) {
            format = "invalid algorithm parameters: " + e5.getMessage();
            throw new WrappedException(e5, format);
        }
    }


    /**
     * Same PROPFIND pattern as getContentLength, with Depth 0 and only getetag requested, and the
     * value taken out of the XML by parseEtag.
     */
    @Override
    public String getEtag(String resourcePath, String name) {
        try {
            String baseUrl = (String) this.baseUrl;
            String userName = (String) this.userName;
            WebDavClient client = (WebDavClient) this.client;
            String url = client.buildUrl(baseUrl, userName, resourcePath, name);
            ExpenseHelper request = new ExpenseHelper(2);
            request.setUrl(url);
            request.addHeader("Authorization", ViewUtils.basicAuthHeader(userName, (String) this.password));
            request.addHeader("Depth", "0");
            RequestPayload propfindBody = RequestPayload.create("<?xml version=\"1.0\"?><d:propfind xmlns:d=\"DAV:\"><d:prop><d:getetag/></d:prop></d:propfind>", WebDavClient.xmlMediaType);
            request.setMethod("PROPFIND", propfindBody);
            HttpClientEngine httpClientEngine = client.engine;
            HttpCall call = new HttpCall(httpClientEngine, request.buildRequest());
            HttpResponse response = call.execute();
            try {
                ResponseContent responseBody = response.body;
                String string = responseBody == null ? "" : responseBody.readString();
                if (response.isSuccessful()) {
                    String parseEtag = WebDavClient.parseEtag(string);
                    response.close();
                    return parseEtag;
                }
                int code = response.code;
                throw new HttpException(response.message, code);
            } catch (Throwable th) {
                try {
                    response.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Forwards baseName as the last argument, where listEntries passes null.
     */
    @Override
    public List listEntriesWithin(String startPath, String baseName) {
        String userName = (String) this.userName;
        String password = (String) this.password;
        String baseUrl = (String) this.baseUrl;
        return ((WebDavClient) this.client).listResources(baseUrl, userName, password, startPath, baseName);
    }

    /**
     * Returns the non-null entries of the active map, skipping keys that removeActive cleared.
     */
    public ArrayList getActiveFragmentStates() {
        HashMap map = (HashMap) this.baseUrl;
        ArrayList arrayList = new ArrayList();
        for (androidx.fragment.app.J_2 stateManager : (Collection<androidx.fragment.app.J_2>) map.values()) {
            if (stateManager != null) {
                arrayList.add(stateManager);
            }
        }
        return arrayList;
    }

    /**
     * Leaves every slot null, so the fields must be assigned before any method that casts them is
     * called.
     */
    public WebDavStore() {}

    // Rethrows any exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call sites T is inferred as RuntimeException, and the cast is erased at runtime,
        // so the original checked exception is thrown unchanged; the RuntimeException return type
        // only lets callers write throw.
        throw (T) thrown;
    }

}
