/*
 * Collects static helpers for a bookkeeping app: reading broker statements into PendingStatement
 * objects, replacing a file on a CloudClient through .tmp and .old renames, computing a Poly1305
 * tag, looking up SQL result columns, and reflection and argument checks. Statement import runs
 * readStatement, which opens the document, resolves the security (first by symbol, then by fuzzy
 * text match through findMatchingTemplate), hands the text to parseStatement, converts its rows
 * with toTransactionList and saves the text with writeToCache. uploadAtomically relies on
 * deleteQuietly and rethrow, and deleteLeftovers clears names it left behind. The only shared
 * state is the two static fields: the layout fallback flag and the lazily created logger.
 */
package app.ui.util;

import layout.AccountListHolder;

import app.db.tasks.BookingRecord;
import app.http.CloudClient;
import app.db.tasks.StatementTemplates;
import app.http.CancelledException;
import app.http.RenameException;
import app.http.RenameStatus;
import app.http.ServerException;
import app.receipt.ReceiptFiles;
import app.rules.LineItem;
import app.rules.RuleUtil;
import app.rules.TransactionRow;
import app.rules.TransactionTemplate;
import app.ui.callbacks.PendingStatement;
import app.ui.callbacks.ScaledFontActivity;
import app.util.AppUtils;
import app.util.CueDocument;
import app.util.CueLine;

import parsing.NumberParser;
import app.securities.SplitEntry;

import depot.DepotResolver;
import depot.MoneyParser;

import coroutines.Continuation;
import coroutines.CoroutineContext;
import coroutines.InterceptorElement;
import coroutines.InterceptorKey;

import continuations.ContinuationImpl;

import dispatch.DispatchedContinuation;

import scheduling.ContinuationInterceptor;

import functions.DatabaseTask;

import android.content.Context;

import sqlite.SqlStatement;

import com.hierynomus.protocol.commons.concurrent.ExceptionWrapper;

import com.hierynomus.protocol.transport.TransportException;

import types.TypeReference;

import strings.Lists;

import reflect.ClassReference;
import reflect.NumberUtils;

import logging.LogFactory;
import logging.LogSink;
import logging.Logger2;

import collections.ListJoiner;

import net.engio.mbassy.listener.Handler;

import de.obrevik.ausgaben.R;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class StatementUtils {

    /**
     * Starts true and is cleared only by applyGroupFlag, after the call below API 29 throws
     * NoSuchMethodError, so later calls skip that attempt.
     */
    public static boolean nativeApiAvailable = true;

    /**
     * Filled on first use by getLogger from LogFactory.instance; a value assigned here earlier is
     * returned instead.
     */
    public static LogSink logger;

    /**
     * Returns the intercepted form of a ContinuationImpl and computes it at most once, caching it
     * in its intercepted field; any other continuation comes back unchanged.
     */
    public static Continuation resolveContext(Continuation continuation) {
        NumberUtils.checkParameterNotNull(continuation, "<this>");
        ContinuationImpl continuationImpl = continuation instanceof ContinuationImpl ? (ContinuationImpl) continuation : null;
        if (continuationImpl != null) {
            continuation = continuationImpl.intercepted;
            if (continuation == null) {
                CoroutineContext context = continuationImpl.context;
                NumberUtils.checkNotNull(context);
                InterceptorElement element = (InterceptorElement) context.get(InterceptorKey.key);
                Continuation intercepted;
                if (element != null) {
                    // An interceptor registered under InterceptorKey.key in the context wraps the
                    // continuation in a DispatchedContinuation; without one, the continuation
                    // stands for itself.
                    intercepted = new DispatchedContinuation((ContinuationInterceptor) element, continuationImpl);
                } else {
                    intercepted = continuationImpl;
                }
                // Caching even the unwrapped case means the next call returns at the null check
                // above without querying the context again.
                continuationImpl.intercepted = intercepted;
                continuation = intercepted;
            }
        }
        return continuation;
    }

    public static boolean isEnabled() {
        return B3.DebugConfig.enabled;
    }

    public static List getExportModes(ScaledFontActivity activity) {
        // Arrays.asList returns a fixed-size list, so callers can read and replace entries but add
        // or remove throws UnsupportedOperationException.
        return Arrays.asList(new String[]{activity.getString(R.string.export_mode_csv),
                activity.getString(R.string.export_mode_kmy_csv), activity.getString(R.string.export_mode_kmy),
                activity.getString(R.string.export_mode_sqlite_csv), activity.getString(R.string.export_mode_sqlite)});
    }

    public static long readLeUnsignedInt(byte[] bytes, int offset) {
        // Builds a little-endian value from the four bytes at offset..offset+3. Masking each byte
        // with 255 stops sign extension; the combined int turns negative when the top byte is 128
        // or more, so the final mask makes it unsigned. Example: bytes 01 00 00 80 give 0x80000001
        // = 2147483649.
        return (((bytes[offset + 3] & 255) << 24) | (bytes[offset] & 255) | ((bytes[offset + 1] & 255) << 8) | ((bytes[offset + 2] & 255) << 16)) & 4294967295L;
    }

    public static boolean matchesToken(int minLength, String text, String token) {
        if (token == null) {
            return false;
        }
        // The token is normalized the same way as the text, then trimmed of its padding. It must
        // have at least minLength characters without spaces, and it matches only as whole words
        // between spaces. The padding that normalizeText adds to the text lets its first and last
        // words match. Example: "A-Bank" becomes "a bank", whose 5 letters fail a minimum of 6.
        String trim = normalizeText(token).trim();
        return trim.replace(" ", "").length() >= minLength && text.contains(" " + trim + " ");
    }

    /** Liefert den einzigen passenden Eintrag; passen Einträge verschiedener Kategorien, null. */
    public static BookingRecord findMatchingTemplate(List list, CueDocument cueDocument) {
        // Notes need at least 6 letters or digits to count, accounts only 3. Later matches from
        // the same category replace earlier ones, so the last such match is returned. A match from
        // a second category returns null at once, as do an empty list and no match.
        String text = normalizeText(cueDocument.toText());
        BookingRecord bookingRecord = null;
        for (BookingRecord candidate : (List<BookingRecord>) list) {
            if (!matchesToken(6, text, candidate.note) && !matchesToken(3, text, candidate.account)) {
                continue;
            }
            if (bookingRecord != null && !bookingRecord.category.equals(candidate.category)) {
                return null;
            }
            bookingRecord = candidate;
        }
        return bookingRecord;
    }

    public static String normalizeText(String text) {
        // Lowercases with Locale.ROOT so the result does not depend on the device language, turns
        // every character that is not a letter or digit into a space, and pads both ends with one
        // space. Example: "ACME, Inc." becomes " acme  inc  ".
        StringBuilder sb = new StringBuilder(" ");
        for (char c : text.toLowerCase(Locale.ROOT).toCharArray()) {
            if (!Character.isLetterOrDigit(c)) {
                c = ' ';
            }
            sb.append(c);
        }
        sb.append(' ');
        return sb.toString();
    }

    public static int exportModeCode(String mode, boolean variant) {
        // Only "kmy" (2, or 4 with variant) and "kmy_csv" (1, or 3) are recognised; any other
        // mode, null included, gives 0 whatever the variant.
        if ("kmy".equals(mode)) {
            return variant ? 4 : 2;
        }
        if ("kmy_csv".equals(mode)) {
            return variant ? 3 : 1;
        }
        return 0;
    }

    public static PendingStatement readStatement(Context dialogHolder, StatementTemplates statementTemplates, List list, Uri uri, int index) {
        // Every string field starts as "" and the date as -1, so a caller sees defined values even
        // on the early returns that set only problemCode.
        PendingStatement pendingStatement = new PendingStatement();
        String accountNumber = "";
        pendingStatement.label = "";
        pendingStatement.securityName = "";
        pendingStatement.isin = "";
        pendingStatement.wkn = "";
        pendingStatement.date = -1L;
        pendingStatement.accountName = "";
        pendingStatement.accountNumber = "";
        pendingStatement.entries = new ArrayList<>();
        pendingStatement.dividendEntries = new ArrayList<>();
        pendingStatement.label = AppUtils.getFileName(dialogHolder, uri);
        CueDocument document;
        try {
            document = AppUtils.openArchiveFromUri(dialogHolder, uri);
        } catch (Exception unused) {
            // An archive that cannot be opened, or one with fewer than 5 text lines below, returns
            // before any temp copy or cache file is made.
            pendingStatement.problemCode = R.string.statement_unreadable;
            return pendingStatement;
        }
        if (document.lineCount < 5) {
            pendingStatement.problemCode = R.string.statement_no_text;
            return pendingStatement;
        }
        // The security is resolved in order: first the list entry whose trimmed note equals the
        // symbol ignoring case (the first such entry wins), then the templates' ISIN table, read
        // as name, ISIN and WKN, then the fuzzy text match further down.
        String symbol = RuleUtil.extractSecurityId(document);
        pendingStatement.symbol = symbol;
        boolean resolved = false;
        if (symbol != null) {
            Iterator iterator = list.iterator();
            BookingRecord bookingRecord = null;
            while (iterator.hasNext()) {
                BookingRecord next = (BookingRecord) iterator.next();
                if (next.note != null && symbol.equalsIgnoreCase(next.note.trim())) {
                    bookingRecord = next;
                    break;
                }
            }
            if (bookingRecord != null) {
                pendingStatement.securityName = bookingRecord.title;
                pendingStatement.isin = bookingRecord.category;
                pendingStatement.wkn = bookingRecord.tag;
                resolved = true;
            } else {
                String[] isinEntry = statementTemplates.findIsinEntry(pendingStatement.symbol);
                if (isinEntry != null) {
                    pendingStatement.securityName = isinEntry[0];
                    pendingStatement.isin = isinEntry[1];
                    pendingStatement.wkn = isinEntry[2];
                    resolved = true;
                }
            }
        }
        // Also reached when no symbol was found at all, so documents without an identifier can
        // still be matched by name.
        if (!resolved) {
            BookingRecord matchingTemplate = findMatchingTemplate(list, document);
            if (matchingTemplate != null) {
                pendingStatement.securityName = matchingTemplate.title;
                pendingStatement.isin = matchingTemplate.category;
                pendingStatement.wkn = matchingTemplate.tag;
            }
        }
        // The resolved name, which may still be "", chooses the templates parseStatement tries.
        TransactionRow row = parseStatement(statementTemplates, document, pendingStatement.securityName);
        pendingStatement.action = row.accountName;
        pendingStatement.date = row.date;
        pendingStatement.price = row.shares;
        pendingStatement.amount = row.price;
        pendingStatement.fees = row.amount;
        pendingStatement.quantity = row.netAmount;
        pendingStatement.shares = row.gross;
        String note = row.note;
        if (note != null) {
            accountNumber = note;
        }
        pendingStatement.accountNumber = accountNumber;
        // The row's flag is kept only when the row supplied an account number; otherwise
        // reconciled stays null.
        pendingStatement.reconciled = !accountNumber.isEmpty() ? row.flag : null;
        pendingStatement.entries = toTransactionList(row.feeRows);
        pendingStatement.dividendEntries = toTransactionList(row.taxRows);
        // category holds the temp copy's path only when copying succeeded. The cache file is named
        // by index, so a repeated index overwrites it, and code is null if writing failed.
        File pendingCopy = ReceiptFiles.copyToTempFile(dialogHolder, uri);
        if (pendingCopy != null) {
            pendingStatement.category = pendingCopy.getAbsolutePath();
        }
        pendingStatement.code = writeToCache(dialogHolder, document, "statement_" + index + ".txt");
        return pendingStatement;
    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored; an IOException from close is swallowed, while runtime
        // exceptions still propagate.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
            }
        }
    }

    /**
     * Lädt zunächst eine {@code .tmp}-Datei hoch, benennt die bisherige Datei nach {@code .old} um
     * und tauscht dann die {@code .tmp}-Datei ein. Die {@code .old}-Datei wird erst nach
     * erfolgreichem Tausch gelöscht.
     */
    public static void uploadAtomically(String directory, String fileName, String expectedEtag, String suffix, CloudClient fileStorage, byte[] bytes) {
        try {
            // Example: fileName "book.db" with suffix "s1" uses "book.db.s1.tmp" and
            // "book.db.s1.old".
            String tmpName = fileName + "." + suffix + ".tmp";
            String oldName = fileName + "." + suffix + ".old";
            // No expected etag disables the concurrent-change check below and is passed as "" to
            // the first rename.
            if (expectedEtag == null) {
                expectedEtag = "";
            }
            try {
                fileStorage.upload(directory, tmpName, bytes);
                long size = fileStorage.size(directory, tmpName);
                // A negative size is taken as unknown and skips the length check.
                if (size >= 0L && size != bytes.length) {
                    throw new IOException("\u00dcbertragung unvollst\u00e4ndig: " + size + " von " + bytes.length
                            + " Bytes auf dem Server");
                }
                // The check runs only when the caller supplied an etag and the server returned a
                // non-empty one for the current file.
                if (!expectedEtag.isEmpty()) {
                    String etag = fileStorage.etag(directory, fileName);
                    if (!etag.isEmpty() && !etag.equals(expectedEtag)) {
                        throw new ServerException("Datei wurde zwischenzeitlich ge\u00e4ndert: " + fileName);
                    }
                }
            } catch (IOException | RuntimeException e) {
                // Any failure before the renames removes the .tmp upload, so the existing file is
                // left untouched.
                deleteQuietly(fileStorage, directory, tmpName);
                throw e;
            }
            try {
                // Moves the current file aside to .old, passing the expected etag to the rename. A
                // ServerException is taken as a refused rename, so only the .tmp file is removed.
                fileStorage.rename(directory, fileName, oldName, expectedEtag);
            } catch (ServerException e) {
                deleteQuietly(fileStorage, directory, tmpName);
                throw e;
            } catch (IOException | RuntimeException e) {
                // For other failures, the server is asked which of the three names exist. If the
                // file is still in place and no .old exists, the rename did not happen: the .tmp
                // file is removed and RenameException is thrown.
                RenameStatus status = RenameStatus.check(fileStorage, directory, fileName, tmpName, oldName);
                if (status != null && status.finalExists && !status.oldExists) {
                    deleteQuietly(fileStorage, directory, tmpName);
                    throw new RenameException("Umbenennen auf dem Server nicht m\u00f6glich: " + fileName + " \u2192 " + oldName, e);
                }
                // An unknown state, both names present or neither present ends with
                // CancelledException and touches nothing; only an existing .old without the file
                // lets the swap continue.
                if (status == null || status.finalExists || !status.oldExists) {
                    throw new CancelledException(fileName, oldName, e);
                }
            }
            try {
                // On failure here, the file present with the .tmp gone means the rename did take
                // effect, so the .old copy is dropped and the method returns normally.
                fileStorage.rename(directory, tmpName, fileName, "");
            } catch (IOException | RuntimeException e) {
                RenameStatus status = RenameStatus.check(fileStorage, directory, fileName, tmpName, oldName);
                if (status != null && status.finalExists && !status.tmpExists) {
                    deleteQuietly(fileStorage, directory, oldName);
                    return;
                }
                // The file present while the .tmp file remains means something created that name
                // during the swap, so both leftovers stay in place.
                if (status != null && status.finalExists) {
                    throw new ServerException(Lists.concat("W\u00e4hrend des Tauschs neu angelegt: ", fileName));
                }
                // Bisherige Datei zurückbenennen
                try {
                    // Restoring the previous file counts as done when the check shows the file
                    // back and no .old left, even if the rename call itself failed; any other
                    // state raises CancelledException carrying the restore failure as suppressed.
                    fileStorage.rename(directory, oldName, fileName, "");
                } catch (IOException | RuntimeException e2) {
                    RenameStatus restoreStatus = RenameStatus.check(fileStorage, directory, fileName, tmpName, oldName);
                    if (restoreStatus == null || !restoreStatus.finalExists || restoreStatus.oldExists) {
                        Throwable failure = new CancelledException(fileName, oldName, e);
                        failure.addSuppressed(e2);
                        throw failure;
                    }
                }
                deleteQuietly(fileStorage, directory, tmpName);
                throw new RenameException("Umbenennen auf dem Server nicht m\u00f6glich: " + tmpName + " \u2192 " + fileName, e);
            }
            // Removing .old is best effort; a leftover copy matches what deleteLeftovers later
            // clears.
            deleteQuietly(fileStorage, directory, oldName);
        } catch (Throwable thrown) {
            // Catching Throwable and using rethrow lets checked exceptions from the client escape
            // without a throws clause.
            throw rethrow(thrown);
        }
    }

    public static void setSurroundingText(EditorInfo editorInfo, CharSequence charSequence, int selectionHead, int selectionEnd) {
        // Creates the extras bundle if missing. The text is copied into a SpannableStringBuilder
        // so later changes to the caller's text do not reach the stored value; null text is stored
        // as null.
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        SpannableStringBuilder builder = charSequence != null ? new SpannableStringBuilder(charSequence) : null;
        // The keys are the ones androidx EditorInfoCompat reads, so input methods using that
        // library can see the surrounding text and selection.
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", builder);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }

    public static void applyGroupFlag(ViewGroup viewGroup, boolean z) {
        // From API 29 the call is made directly. On older versions it is tried until the first
        // NoSuchMethodError, which clears the static flag so later calls do nothing; other errors
        // propagate.
        if (Build.VERSION.SDK_INT >= 29) {
            AccountListHolder.suppressLayout(viewGroup, z);
        } else if (nativeApiAvailable) {
            try {
                AccountListHolder.suppressLayout(viewGroup, z);
            } catch (NoSuchMethodError unused) {
                nativeApiAvailable = false;
            }
        }
    }

    public static void writeLeInt(int offset, long value, byte[] bytes) {
        // Writes the low 32 bits of value little-endian into bytes[offset..offset+3]; higher bits
        // are dropped. Example: 0x12345678 becomes 78 56 34 12.
        for (int i = 0; i < 4; i++) {
            bytes[offset + i] = (byte) (255 & value);
            value >>= 8;
        }
    }

    /**
     * T is inferred as RuntimeException at call sites, so the unchecked cast lets any Throwable,
     * checked ones included, be thrown undeclared. The method never returns; its return type only
     * lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    public static void appendValue(StringBuilder sb, Object obj, DatabaseTask databaseTask) throws IOException {
        Appendable appendable;
        CharSequence text;
        // With a task, its result is cast to CharSequence, so any other result type raises
        // ClassCastException.
        if (databaseTask != null) {
            appendable = sb;
            text = (CharSequence) databaseTask.apply(obj);
        } else {
            // Without a task, null is appended as "null" through
            // StringBuilder.append(CharSequence), and CharSequence and Character values are
            // appended directly; anything else goes through toString.
            if (obj == null ? true : obj instanceof CharSequence) {
                sb.append((CharSequence) obj);
                return;
            } else if (obj instanceof Character) {
                sb.append(((Character) obj).charValue());
                return;
            } else {
                appendable = sb;
                text = obj.toString();
            }
        }
        appendable.append(text);
    }

    public static ArrayList toTransactionList(ArrayList lineItems) {
        // Keeps the input order, copying memo, amount, label and flag into each SplitEntry; an
        // empty input gives an empty list.
        ArrayList items = new ArrayList();
        Iterator it = lineItems.iterator();
        while (it.hasNext()) {
            LineItem lineItem = (LineItem) it.next();
            items.add(new SplitEntry(lineItem.memo, lineItem.amount, lineItem.label, lineItem.flag));
        }
        return items;
    }

    public static String writeToCache(Context dialogHolder, CueDocument cueDocument, String fileName) {
        try {
            // An existing cache file of the same name is overwritten. try-with-resources closes
            // the writer before the path is returned, and any IOException returns null instead of
            // a path.
            File file = new File(dialogHolder.getCacheDir(), fileName);
            try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                writer.write(cueDocument.toText());
            }
            return file.getAbsolutePath();
        } catch (IOException unused) {
            return null;
        }
    }

    /**
     * Note the argument order: the message comes before the condition.
     */
    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkNotNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkRange(int fromIndex, int toIndex, int size) {
        // Accepts a half-open range [fromIndex, toIndex) inside [0, size]; an empty range with
        // equal ends is allowed. Bounds are tested before order, so (3, 6, 5) gives
        // IndexOutOfBoundsException and (4, 2, 5) gives IllegalArgumentException.
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException(Lists.format(fromIndex, toIndex, "fromIndex: ", " > toIndex: "));
        }
    }

    public static float clampFloat(float f, float min, float max) {
        // Needs min <= max to keep the result in range; NaN fails both comparisons and comes back
        // unchanged.
        return f < min ? min : f > max ? max : f;
    }

    public static int clampInt(int value, int min, int max) {
        // With min greater than max, any value at or above min returns max.
        return value < min ? min : value > max ? max : value;
    }

    /** Löscht .tmp- und .old-Reste früherer Läufe; Fehler werden ignoriert. */
    public static void deleteLeftovers(CloudClient fileStorage, String directory, String fileName) {
        // A failure listing one extension is swallowed, so the other extension is still cleaned.
        for (String extension : new String[]{"tmp", "old"}) {
            try {
                for (String name : (List<String>) fileStorage.list(directory, extension)) {
                    // Listing by extension is narrowed to this file's names: for "book.db",
                    // "book.db.s1.tmp" matches but "book.dbx.tmp" does not.
                    if (name.startsWith(fileName + ".") && name.endsWith("." + extension)) {
                        deleteQuietly(fileStorage, directory, name);
                    }
                }
            } catch (Exception unused) {
            }
        }
    }

    /** Best-effort: wirft nie. */
    public static void deleteQuietly(CloudClient fileStorage, String directory, String name) {
        try {
            // Only Exception is caught; Errors still propagate.
            fileStorage.delete(directory, name);
        } catch (Exception unused) {
        }
    }

    /**
     * Returns the earliest failure. A non-null incoming exception is kept and a close failure is
     * only logged; with null, the close failure becomes the result, so feeding the result into the
     * next call chains several closes.
     */
    public static IOException closeWithLog(Closeable closeable, String name, IOException iOException) {
        try {
            closeable.close();
            return iOException;
        } catch (IOException e) {
            Log.w("PdfBox-Android", "Error closing ".concat(name), e);
            return iOException == null ? e : iOException;
        }
    }

    public static void collectInterfaces(Class cls, ArrayList arrayList) {
        // Depth-first: each direct interface is followed by the interfaces it extends. Interfaces
        // of superclasses are not visited, and an interface reached twice is added twice.
        for (Class iface : cls.getInterfaces()) {
            arrayList.add(iface);
            collectInterfaces(iface, arrayList);
        }
    }

    public static final int findColumn(SqlStatement sqlStatement, String name) {
        // The exact name is tried first, then the backtick-quoted form; -1 means neither is
        // present.
        NumberUtils.checkParameterNotNull(sqlStatement, "<this>");
        int indexOfColumn = indexOfColumn(sqlStatement, name);
        if (indexOfColumn >= 0) {
            return indexOfColumn;
        }
        int quotedIndex = indexOfColumn(sqlStatement, "`" + name + "`");
        if (quotedIndex < 0) {
            return -1;
        }
        return quotedIndex;
    }

    public static final int indexOfColumn(SqlStatement sqlStatement, String name) {
        NumberUtils.checkParameterNotNull(sqlStatement, "<this>");
        NumberUtils.checkParameterNotNull(name, "name");
        int columnCount = sqlStatement.getColumnCount();
        // The comparison is case-sensitive and the first matching column wins.
        for (int i = 0; i < columnCount; i++) {
            if (name.equals(sqlStatement.getColumnName(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Poly1305-MAC über {@code data} mit einem 32-Byte-Schlüssel. */
    public static byte[] computeMac(byte[] key, byte[] data) {
        // The first 16 key bytes form r and the last 16 form s, which is added to the result at
        // the end.
        if (key.length != 32) {
            throw new IllegalArgumentException("The key length in bytes must be 32.");
        }
        // r is read as five 26-bit limbs from overlapping 4-byte windows at offsets 0, 3, 6, 9 and
        // 12, shifted by 0, 2, 4, 6 and 8 bits. The masks cut each limb to 26 bits and apply the
        // standard Poly1305 clamping of r.
        long r0 = readLeUnsignedInt(key, 0) & 0x3ffffffL;
        long r1 = readLeUnsignedInt(key, 3) >> 2 & 0x3ffff03L;
        long r2 = readLeUnsignedInt(key, 6) >> 4 & 0x3ffc0ffL;
        long r3 = readLeUnsignedInt(key, 9) >> 6 & 0x3f03fffL;
        long r4 = readLeUnsignedInt(key, 12) >> 8 & 0xfffffL;
        // Since 2^130 equals 5 modulo 2^130 - 5, product terms that overflow the top limb fold
        // back into the low ones multiplied by 5.
        long s1 = r1 * 5L;
        long s2 = r2 * 5L;
        long s3 = r3 * 5L;
        long s4 = r4 * 5L;
        // The 17th byte carries the padding 1 bit: a full block gets 2^128, and a shorter final
        // block gets its 1 right after the data with the rest zeroed. Empty data skips the loop,
        // so the tag is s alone.
        byte[] block = new byte[17];
        long h1 = 0L;
        int offset = 0;
        long h2 = 0L;
        long h3 = 0L;
        long h4 = 0L;
        long h0 = 0L;
        while (offset < data.length) {
            int length = Math.min(16, data.length - offset);
            System.arraycopy(data, offset, block, 0, length);
            block[length] = 1;
            if (length != 16) {
                Arrays.fill(block, length + 1, 17, (byte) 0);
            }
            long t0 = h0 + (readLeUnsignedInt(block, 0) & 0x3ffffffL);
            long t1 = h1 + (readLeUnsignedInt(block, 3) >> 2 & 0x3ffffffL);
            long t2 = h2 + (readLeUnsignedInt(block, 6) >> 4 & 0x3ffffffL);
            long t3 = h3 + (readLeUnsignedInt(block, 9) >> 6 & 0x3ffffffL);
            // block[16] << 24 places the padding byte at bit 128, which is bit 24 of the top limb.
            long t4 = h4 + (readLeUnsignedInt(block, 12) >> 8 & 0x3ffffffL | block[16] << 24);
            // Multiplies the accumulator by r limb by limb, passing the bits above 26 of each sum
            // into the next; limbs stay small enough that these products fit in a long.
            long d0 = t4 * s1 + (t3 * s2 + (t2 * s3 + (t1 * s4 + t0 * r0)));
            long d1 = t4 * s2 + (t3 * s3 + (t2 * s4 + (t1 * r0 + t0 * r1))) + (d0 >> 26);
            long d2 = t4 * s3 + (t3 * s4 + (t2 * r0 + (t1 * r1 + t0 * r2))) + (d1 >> 26);
            long d3 = t4 * s4 + (t3 * r0 + (t2 * r1 + (t1 * r2 + t0 * r3))) + (d2 >> 26);
            long d4 = t4 * r0 + (t3 * r1 + (t2 * r2 + (t1 * r3 + t0 * r4))) + (d3 >> 26);
            h4 = d4 & 0x3ffffffL;
            // The carry out of the top limb is multiplied by 5 and folded into limb 0.
            long carry = (d4 >> 26) * 5L + (d0 & 0x3ffffffL);
            h1 = (d1 & 0x3ffffffL) + (carry >> 26);
            offset += 16;
            h2 = d2 & 0x3ffffffL;
            h3 = d3 & 0x3ffffffL;
            h0 = carry & 0x3ffffffL;
        }
        // Final carry pass so every limb holds at most 26 bits before the comparison with 2^130 -
        // 5.
        long g2 = h2 + (h1 >> 26);
        long f2 = g2 & 0x3ffffffL;
        long g3 = h3 + (g2 >> 26);
        long f3 = g3 & 0x3ffffffL;
        long g4 = h4 + (g3 >> 26);
        long f4 = g4 & 0x3ffffffL;
        long g0 = (g4 >> 26) * 5L + h0;
        long f0 = g0 & 0x3ffffffL;
        long f1 = (h1 & 0x3ffffffL) + (g0 >> 26);
        // Adds 5 and subtracts 2^130 (2^26 in the top limb), giving h - (2^130 - 5); q4 is
        // negative exactly when h was already reduced.
        long q0 = f0 + 5L;
        long q1 = f1 + (q0 >> 26);
        long q2 = f2 + (q1 >> 26);
        long q3 = f3 + (q2 >> 26);
        long q4 = f4 + (q3 >> 26) - 67108864L;
        // keepOriginal is all ones when q4 is negative, otherwise zero; the masks pick h or h - p
        // without a branch.
        long keepOriginal = q4 >> 63;
        long keepReduced = ~keepOriginal;
        long m1 = f1 & keepOriginal | q1 & 0x3ffffffL & keepReduced;
        long m2 = f2 & keepOriginal | q2 & 0x3ffffffL & keepReduced;
        long m3 = f3 & keepOriginal | q3 & 0x3ffffffL & keepReduced;
        // Repacks the 26-bit limbs into 32-bit words, adds s from key bytes 16..31 with carries,
        // and keeps the sum modulo 2^128.
        long w0 = readLeUnsignedInt(key, 16) + ((f0 & keepOriginal | q0 & 0x3ffffffL & keepReduced | m1 << 26) & 0xffffffffL);
        long w1 = readLeUnsignedInt(key, 20) + ((m1 >> 6 | m2 << 20) & 0xffffffffL) + (w0 >> 32);
        long w2 = readLeUnsignedInt(key, 24) + ((m2 >> 12 | m3 << 14) & 0xffffffffL) + (w1 >> 32);
        long w3 = readLeUnsignedInt(key, 28) + (((q4 & keepReduced | f4 & keepOriginal) << 8 | m3 >> 18) & 0xffffffffL) + (w2 >> 32) & 0xffffffffL;
        byte[] mac = new byte[16];
        writeLeInt(0, w0 & 0xffffffffL, mac);
        writeLeInt(4, w1 & 0xffffffffL, mac);
        writeLeInt(8, w2 & 0xffffffffL, mac);
        writeLeInt(12, w3, mac);
        return mac;
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Neither stream is closed; a read of 0 bytes simply loops until read returns -1.
        byte[] buffer = new byte[4096];
        while (true) {
            int read = inputStream.read(buffer);
            if (-1 == read) {
                return;
            } else {
                outputStream.write(buffer, 0, read);
            }
        }
    }

    public static TransactionRow parseStatement(StatementTemplates statementTemplates, CueDocument cueDocument, String securityName) {
        // Without a DepotResolver match, only a stored template is used; failing that, the row
        // carries just a guessed type and security id.
        if (DepotResolver.resolve(cueDocument) == null) {
            TransactionTemplate matchTemplate = StatementTemplates.matchTemplate(cueDocument, statementTemplates.templatesFor(securityName));
            TransactionRow transactionRow;
            if (matchTemplate != null) {
                transactionRow = matchTemplate.toRow(cueDocument);
            } else {
                transactionRow = new TransactionRow();
                transactionRow.accountName = RuleUtil.guessTransactionType(cueDocument);
                transactionRow.reference = RuleUtil.extractSecurityId(cueDocument);
            }
            return transactionRow;
        }
        TransactionRow transactionRow2 = new TransactionRow();
        List lines = (List) cueDocument.lines;
        boolean dividend = false;
        // Lines are scanned in full without stopping, so the last heading line decides the type;
        // "Ertragsgutschrift" means dividend, and "Wertpapierabrechnung" means sell with "Verk" or
        // buy with "Kauf" or "Bezug".
        for (CueLine line : (List<CueLine>) lines) {
            String text = line.text;
            if (text.startsWith("Ertragsgutschrift")) {
                transactionRow2.accountName = "dividend";
                dividend = true;
            } else if (text.startsWith("Wertpapierabrechnung")) {
                if (text.contains("Verk")) {
                    transactionRow2.accountName = "sell";
                } else if (text.contains("Kauf") || text.contains("Bezug")) {
                    transactionRow2.accountName = "buy";
                }
            }
        }
        // Labels are tried in order, each against all lines, and the first token that parses to a
        // positive date wins. With both Valuta and Zahltag on a dividend, Valuta is used; with
        // none, the date stays -1.
        String[] dateLabels = dividend ? new String[]{"Valuta", "Zahltag", "Ex-Tag"} : new String[]{"Ausf", "Handelstag", "Schlusstag", "Valuta"};
        long date = -1L;
        search:
        for (String label : dateLabels) {
            for (CueLine line : (List<CueLine>) lines) {
                String text = line.text;
                if (!text.startsWith(label)) {
                    continue;
                }
                for (String part : text.substring(label.length()).trim().split("\\s+")) {
                    long parsed = NumberParser.parseDate(part, NumberParser.dateFormat);
                    if (parsed > 0L) {
                        date = parsed;
                        break search;
                    }
                }
            }
        }
        transactionRow2.date = date;
        // Die erste "Nominale"-Zeile mit Zahl bestimmt die Stückzahl; bei Nennwert in Währung nur mit Kurs in Prozent
        Double shares = null;
        for (CueLine line : (List<CueLine>) lines) {
            String text = line.text;
            if (!text.startsWith("Nominale")) {
                continue;
            }
            // substring(8) skips the word "Nominale". A currency nominal is read as a face value:
            // with a percentage "Kurs " line, 5000 becomes 50 shares.
            ArrayList numbers = NumberParser.findNumbers(text.substring(8));
            if (numbers.isEmpty()) {
                continue;
            }
            Double nominal = NumberParser.parseDouble((String) numbers.get(0));
            if (!text.contains("EUR") && !text.contains("USD") && !text.contains("CHF") && !text.contains("GBP")) {
                shares = nominal;
            } else if (nominal != null) {
                for (CueLine priceLine : (List<CueLine>) lines) {
                    String priceText = priceLine.text;
                    if (priceText.startsWith("Kurs ") && priceText.contains("%")) {
                        shares = nominal / 100.0;
                        break;
                    }
                }
            }
            // Only the first "Nominale" line with a number counts, even when it leaves shares
            // null.
            break;
        }
        transactionRow2.shares = shares;
        if (dividend) {
            Long gross = null;
            long taxes = 0L;
            for (CueLine line : (List<CueLine>) lines) {
                String str = line.text;
                // Tax lines are summed as absolute values, so negative amounts still add up; with
                // no tax lines, the total is 0.
                if (str.startsWith("Kapitalertragsteuer") || str.startsWith("Solidarit\u00e4tszuschlag") || str.startsWith("Kirchensteuer")) {
                    Long tax = MoneyParser.parse(str);
                    if (tax != null) {
                        // Each tax line adds its absolute value to the total and also becomes its
                        // own tax row (the dividend's taxRows), named by its first word: its memo is
                        // the part's name (toTransactionList).
                        taxes += Math.abs(tax.longValue());
                        transactionRow2.taxRows.add(new LineItem(Math.abs(tax.longValue()), null, null, "", str.split("\\s+")[0]));
                    }
                } else if (str.startsWith("Brutto")) {
                    // A "Brutto" line counts only in EUR, and a conversion line at the exchange
                    // rate replaces it; both assign gross, so the later line in document order
                    // decides.
                    gross = str.contains("EUR") ? MoneyParser.parse(str) : null;
                } else if (str.startsWith("Umg. z. Dev.-Kurs") || str.startsWith("Umger. zum Dev.-Kurs")) {
                    Long converted = MoneyParser.parse(str);
                    if (converted != null) {
                        gross = converted;
                    }
                } else if (str.startsWith("Gesamtbetrag")) {
                    transactionRow2.netAmount = MoneyParser.parse(str);
                }
            }
            transactionRow2.amount = taxes;
            transactionRow2.gross = gross;
        } else {
            Long marketValue = null;
            long accruedInterest = 0L;
            for (CueLine line : (List<CueLine>) lines) {
                String str5 = line.text;
                // "Kurswert" fails both "Kurs " and "Kurs" tests, so it reaches the market value
                // branch instead of setting the price.
                if (!str5.startsWith("Kurs ") && !str5.equals("Kurs")) {
                    if (str5.startsWith("Kurswert")) {
                        marketValue = MoneyParser.parse(str5);
                    } else if (str5.startsWith("St\u00fcckzinsen")) {
                        ArrayList numbers = NumberParser.findNumbers(str5);
                        Long interest = numbers.isEmpty() ? null : NumberParser.parseAmount((String) numbers.get(0));
                        if (interest != null) {
                            accruedInterest = Math.abs(interest.longValue());
                        }
                    } else if (str5.startsWith("Endbetrag")) {
                        transactionRow2.netAmount = MoneyParser.parse(str5);
                    }
                } else {
                    ArrayList numbers = NumberParser.findNumbers(str5);
                    // The price is the second number on the "Kurs" line.
                    transactionRow2.price = numbers.isEmpty() ? null : NumberParser.parseDouble((String) Lists.elementAt(numbers, 1));
                }
            }
            if (marketValue != null && transactionRow2.netAmount != null) {
                String type = transactionRow2.accountName;
                long value = marketValue;
                long total = transactionRow2.netAmount;
                Long fees = null;
                // Fees are derived only when both amounts were found. Without accrued interest,
                // fees are the absolute gap. Example buy: market value 10000, interest 50, total
                // 10120 gives 70. A negative difference, or interest with any other type, leaves
                // fees null.
                if (accruedInterest == 0L) {
                    fees = Math.abs(total - value);
                } else if ("buy".equals(type)) {
                    long difference = total - value - accruedInterest;
                    if (difference >= 0L) {
                        fees = difference;
                    }
                } else if ("sell".equals(type)) {
                    long difference = value + accruedInterest - total;
                    if (difference >= 0L) {
                        fees = difference;
                    }
                }
                transactionRow2.amount = fees;
            }
        }
        // The template fills only fields still empty, so parsed values win. Note and flag are
        // copied only together with amount.
        TransactionTemplate matchTemplate2 = StatementTemplates.matchTemplate(cueDocument, statementTemplates.templatesFor(securityName));
        if (matchTemplate2 != null) {
            TransactionRow row = matchTemplate2.toRow(cueDocument);
            if (transactionRow2.accountName == null) {
                transactionRow2.accountName = row.accountName;
            }
            if (transactionRow2.date <= 0) {
                transactionRow2.date = row.date;
            }
            if (transactionRow2.shares == null) {
                transactionRow2.shares = row.shares;
            }
            if (transactionRow2.price == null) {
                transactionRow2.price = row.price;
            }
            if (transactionRow2.amount == null) {
                transactionRow2.amount = row.amount;
                transactionRow2.note = row.note;
                transactionRow2.flag = row.flag;
            }
            if (transactionRow2.netAmount == null) {
                transactionRow2.netAmount = row.netAmount;
            }
            if (transactionRow2.gross == null) {
                transactionRow2.gross = row.gross;
            }
        }
        // Last resort for type and security id when neither parsing nor a template supplied them.
        if (transactionRow2.accountName == null) {
            transactionRow2.accountName = RuleUtil.guessTransactionType(cueDocument);
        }
        if (transactionRow2.reference == null) {
            transactionRow2.reference = RuleUtil.extractSecurityId(cueDocument);
        }
        return transactionRow2;
    }

    public static Object getWithTimeout(Future future, long timeout, TimeUnit timeUnit) {
        try {
            ExceptionWrapper errorTranslator = TransportException.Wrapper;
            try {
                // Waits at most the given time. After an interrupt, the interrupt status is
                // restored before wrapping; every failure goes through TransportException.Wrapper,
                // and the outer catch throws whatever wrap yields without declaring it.
                return future.get(timeout, timeUnit);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw errorTranslator.wrap(e);
            } catch (ExecutionException e2) {
                throw errorTranslator.wrap(e2);
            } catch (TimeoutException e3) {
                throw errorTranslator.wrap(e3);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static Annotation findAnnotation(GenericDeclaration genericDeclaration, Class cls) {
        // Each query starts with a fresh visited set, so separate lookups do not affect each
        // other.
        return findAnnotationRecursive(genericDeclaration, cls, new HashSet());
    }

    /** Sucht die Annotation auch in Meta-Annotationen; {@code visited} verhindert Endlosschleifen. */
    public static Annotation findAnnotationRecursive(GenericDeclaration genericDeclaration, Class cls, HashSet visited) {
        // Needed because annotations can carry themselves as meta-annotations;
        // java.lang.annotation.Retention, for example, is itself marked @Retention.
        if (visited.contains(genericDeclaration)) {
            return null;
        }
        visited.add(genericDeclaration);
        // A direct annotation wins; otherwise meta-annotations are searched depth-first in the
        // order getAnnotations returns them.
        Annotation annotation = genericDeclaration.getAnnotation(cls);
        if (annotation != null) {
            return annotation;
        }
        for (Annotation annotation2 : genericDeclaration.getAnnotations()) {
            Annotation found = findAnnotationRecursive(annotation2.annotationType(), cls, visited);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static final int requireColumnIndex(SqlStatement sqlStatement, String name) {
        NumberUtils.checkParameterNotNull(sqlStatement, "stmt");
        int columnIndex = findColumn(sqlStatement, name);
        if (columnIndex >= 0) {
            return columnIndex;
        }
        // The error names every available column, so a misspelled or unquoted name can be spotted.
        int columnCount = sqlStatement.getColumnCount();
        ArrayList columnNames = new ArrayList(columnCount);
        for (int i = 0; i < columnCount; i++) {
            columnNames.add(sqlStatement.getColumnName(i));
        }
        throw new IllegalArgumentException("Column '" + name + "' does not exist. Available columns: [" + ListJoiner.joinToString(columnNames, null, null, null, null, 63) + "]");
    }

    /** Liefert für primitive Typen die zugehörige Wrapper-Klasse. */
    public static final Class toObjectType(TypeReference typeReference) {
        NumberUtils.checkParameterNotNull(typeReference, "<this>");
        // Any TypeReference that is not a ClassReference raises ClassCastException; non-primitive
        // classes come back unchanged, and void maps to Void.
        Class cls = ((ClassReference) typeReference).getJavaClass();
        if (!cls.isPrimitive()) {
            return cls;
        }
        switch (cls.getName()) {
            case "double":
                return Double.class;
            case "int":
                return Integer.class;
            case "byte":
                return Byte.class;
            case "char":
                return Character.class;
            case "long":
                return Long.class;
            case "void":
                return Void.class;
            case "boolean":
                return Boolean.class;
            case "float":
                return Float.class;
            case "short":
                return Short.class;
            default:
                return cls;
        }
    }

    public static void collectAnnotatedMethods(Class c, ArrayList arrayList) {
        try {
            // Keeps declared methods carrying Handler directly or through a meta-annotation. An
            // exception from getDeclaredMethods is swallowed, so that class contributes nothing
            // and the walk goes on.
            for (Method method : c.getDeclaredMethods()) {
                if (findAnnotation(method, Handler.class) != null) {
                    arrayList.add(method);
                }
            }
        } catch (Exception unused) {
        }
        // Walks superclasses up to Object; a method overridden along the chain can be added more
        // than once.
        if (c.equals(Object.class)) {
            return;
        }
        collectAnnotatedMethods(c.getSuperclass(), arrayList);
    }

    public static Logger2 getLogger() {
        // The instance is created on first use; a logger set earlier is returned as is.
        if (logger == null) {
            logger = LogFactory.instance;
        }
        return logger;
    }

    /** Adds the interfaces of type, and the interfaces they extend, to accumulator. */
    public static void addInterfaces(Class type, java.util.Collection accumulator) {
        // Same walk as collectInterfaces, but into any collection; with a Set accumulator,
        // repeated interfaces collapse into one entry.
        for (Class implemented : type.getInterfaces()) {
            accumulator.add(implemented);
            addInterfaces(implemented, accumulator);
        }
    }
}
