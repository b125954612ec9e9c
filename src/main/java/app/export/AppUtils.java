/*
 * Static helpers with no fields of their own. They turn constant names into numeric codes and
 * codes back into names, apply a numeric view state to an Android View, and throw
 * NullPointerException on flagged values. They also build strings, probe a host and port over TCP,
 * and open an encrypted preference store keyed from the Android keystore, moving entries over from
 * an older store. Several methods near the end only forward to earlier ones.
 */
package app.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.db.tasks.CallbackStep;
import asn1.ObjectIdentifier;
import app.error.ErrorClassifier;
import fips.FipsState;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import lists.Lists;
import prefs.LegacyStore;
import reflect.NumberUtils;
import secrets.EncryptedEditor;
import secrets.EncryptedPrefs;

public abstract class AppUtils {
    /**
     * Maps SAME_LINE, LINE_BELOW and LINE_ABOVE to 1, 2 and 3. Matching is exact and
     * case-sensitive, so "same_line" throws IllegalArgumentException, while null throws
     * NullPointerException before any comparison.
     */
    public static int parseDirection(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("SAME_LINE")) {
            return 1;
        }
        if (name.equals("LINE_BELOW")) {
            return 2;
        }
        if (name.equals("LINE_ABOVE")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant de.obrevik.ausgaben.statement.AnchorRule.Direction." + name);
    }

    /**
     * Same scheme as parseDirection: LAST gives 1, FIRST 2, COLUMN 3. Any other text throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static int parsePosition(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("LAST")) {
            return 1;
        }
        if (name.equals("FIRST")) {
            return 2;
        }
        if (name.equals("COLUMN")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant de.obrevik.ausgaben.statement.AnchorRule.Position." + name);
    }

    /**
     * ErrorClassifier.ordinal turns the state into a branch number. 0 detaches the view from its
     * parent, 1 makes it visible, 2 sets it gone and 3 sets it invisible; any other number leaves
     * the view untouched. Each log line is built only when the FragmentManager tag is loggable at
     * verbose level (2).
     */
    public static final void applyVisibilityState(View view, int state) {
        int ordinal = ErrorClassifier.ordinal(state);
        if (ordinal == 0) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // A view without a parent is left as is, so removing an already detached view does
            // nothing.
            if (parent != null) {
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager",
                            "SpecialEffectsController: Removing view " + view + " from container " + parent);
                }
                parent.removeView(view);
            }
            return;
        }
        // Ordinal 1 skips this whole block and falls through to the VISIBLE case at the end of the
        // method.
        if (ordinal != 1) {
            if (ordinal == 2) {
                if (Log.isLoggable("FragmentManager", 2)) {
                    StringBuilder sb = new StringBuilder("SpecialEffectsController: Setting view ");
                    sb.append(view);
                    sb.append(" to GONE");
                    Log.v("FragmentManager", sb.toString());
                }
                // 8 is View.GONE: the view is hidden and takes no layout space.
                view.setVisibility(8);
                return;
            }
            if (ordinal != 3) {
                return;
            }
            if (Log.isLoggable("FragmentManager", 2)) {
                StringBuilder sb2 = new StringBuilder("SpecialEffectsController: Setting view ");
                sb2.append(view);
                sb2.append(" to INVISIBLE");
                Log.v("FragmentManager", sb2.toString());
            }
            // 4 is View.INVISIBLE: the view is hidden but keeps its layout space.
            view.setVisibility(4);
            return;
        }
        if (Log.isLoggable("FragmentManager", 2)) {
            StringBuilder sb3 = new StringBuilder("SpecialEffectsController: Setting view ");
            sb3.append(view);
            sb3.append(" to VISIBLE");
            Log.v("FragmentManager", sb3.toString());
        }
        // 0 is View.VISIBLE.
        view.setVisibility(0);
    }

    /**
     * Maps an Android visibility to the codes that visibilityStateName names: VISIBLE (0) gives 2,
     * GONE (8) gives 3 and INVISIBLE (4) gives 4. Any other value throws, so code 1 (REMOVED)
     * never comes from here.
     */
    public static int visibilityToState(int i) {
        if (i == 0) {
            return 2;
        }
        if (i == 4) {
            return 4;
        }
        if (i == 8) {
            return 3;
        }
        throw new IllegalArgumentException(Lists.join("Unknown visibility ", i));
    }

    /**
     * Any code other than 1 to 4 yields the text "null", not a null reference.
     */
    public static String visibilityStateName(int i) {
        if (i == 1) {
            return "REMOVED";
        }
        if (i == 2) {
            return "VISIBLE";
        }
        if (i == 3) {
            return "GONE";
        }
        return i == 4 ? "INVISIBLE" : "null";
    }

    /**
     * Names change codes: 1 NONE, 2 ADDING, 3 REMOVING. Other values give the text "null".
     */
    public static String changeTypeName(int i) {
        return i != 1 ? i != 2 ? i != 3 ? "null" : "REMOVING" : "ADDING" : "NONE";
    }

    /**
     * A view that is visible but fully transparent counts as 4 (INVISIBLE). In every other case
     * its visibility decides, so alpha 0 with GONE still yields 3.
     */
    public static int getViewState(View view) {
        return (view.getAlpha() == 0.0f && view.getVisibility() == 0) ? 4 : visibilityToState(view.getVisibility());
    }

    /**
     * Codes 1 to 13 name, in order, NONE, STRING, NAME, LITERAL, REAL, INTEGER, START_ARRAY,
     * END_ARRAY, START_PROC, END_PROC, START_DICT, END_DICT and CHARSTRING. Anything else gives
     * "null".
     */
    public static String tokenTypeName(int i) {
        return i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? i != 6 ? i != 7 ? i != 8 ? i != 9 ? i != 10 ? i != 11 ? i != 12 ? i != 13 ? "null" : "CHARSTRING" : "END_DICT" : "START_DICT" : "END_PROC" : "START_PROC" : "END_ARRAY" : "START_ARRAY" : "INTEGER" : "REAL" : "LITERAL" : "NAME" : "STRING" : "NONE";
    }

    /**
     * The argument is not read; the result is just the negated FipsState.enabled flag.
     */
    public static final boolean isFipsDisabled(int i) {
        return !FipsState.enabled.get();
    }

    /**
     * Returns true at once when the FIPS flag is off. Otherwise it asks Conscrypt by reflection,
     * so the class need not be present, and any exception from lookup or invocation is logged and
     * counts as false.
     */
    public static final boolean isFipsBuild(int i) {
        if (!FipsState.enabled.get()) {
            return true;
        }
        Boolean isFips;
        try {
            isFips = (Boolean) Class.forName("org.conscrypt.Conscrypt").getMethod("isBoringSslFIPSBuild").invoke(null);
        } catch (Exception e) {
            FipsState.logger.info("Conscrypt is not available or does not support checking for FIPS build.");
            isFips = Boolean.FALSE;
        }
        return isFips;
    }

    /**
     * Shifts, scales, then offsets: lerp(5, 2, 10, 1) = (5 - 2) * 10 + 1 = 31.
     */
    public static float lerp(float value, float from, float scale, float offset) {
        return ((value - from) * scale) + offset;
    }

    /**
     * Drops start characters at the front and suffixLength at the end: trimSuffix(2, 1, "abcdef")
     * gives substring(1, 4), which is "bcd". Overlapping ranges throw
     * StringIndexOutOfBoundsException.
     */
    public static String trimSuffix(int suffixLength, int start, String str) {
        return str.substring(start, str.length() - suffixLength);
    }

    /**
     * Returns for any nonzero flag; only 0 throws. The exception's stack trace goes through
     * NumberUtils.sanitizeStackTrace before it is thrown.
     */
    public static void throwIfNull(int i) {
        if (i != 0) {
            return;
        }
        NullPointerException nullPointerException = new NullPointerException();
        NumberUtils.sanitizeStackTrace(nullPointerException, NumberUtils.class.getName());
        throw nullPointerException;
    }

    /**
     * Plain int addition, so the sum wraps silently on overflow.
     */
    public static int computeSizeSum(int i, int first, int second, int third) {
        return com.google.crypto.tink.shaded.protobuf.m_2.f0(i) + first + second + third;
    }

    /**
     * Returns only for null; any non-null argument raises ClassCastException.
     */
    public static void throwIfNotNull(Object obj) {
        if (obj == null) {
            return;
        }
        throw new ClassCastException();
    }

    /**
     * Returns for nonzero i. For 0 it throws a NullPointerException whose message names the
     * parameter str and the class and method that called into NumberUtils. At least one
     * NumberUtils frame must be on the current stack.
     */
    public static void throwParameterNull(String str, int i) {
        if (i != 0) {
            return;
        }
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String name = NumberUtils.class.getName();
        int index = 0;
        // Two passes: first reach the NumberUtils frames, then step past all consecutive ones, so
        // the reported frame is their caller.
        while (!stackTrace[index].getClassName().equals(name)) {
            index++;
        }
        while (stackTrace[index].getClassName().equals(name)) {
            index++;
        }
        StackTraceElement stackTraceElement = stackTrace[index];
        StringBuilder sb = new StringBuilder("Parameter specified as non-null is null");
        sb.append(": method ");
        sb.append(stackTraceElement.getClassName());
        sb.append('.');
        sb.append(stackTraceElement.getMethodName());
        sb.append(", parameter ");
        sb.append(str);
        NullPointerException nullPointerException = new NullPointerException(sb.toString());
        NumberUtils.sanitizeStackTrace(nullPointerException, NumberUtils.class.getName());
        throw nullPointerException;
    }

    /**
     * The four strings go to the writer in argument order, one writeString call each.
     */
    public static void writeFourStrings(ObjectIdentifier writer, String str, String str2, String str3, String str4) {
        writer.writeString(str);
        writer.writeString(str2);
        writer.writeString(str3);
        writer.writeString(str4);
    }

    /**
     * Returns a preference store encrypted with an AES key from the Android keystore, making the
     * key on first use, then deals with an older preference file if one is left. Keystore failures
     * propagate as the declared exceptions. Migration failures are only logged, so the returned
     * store can be empty.
     */
    public static EncryptedPrefs getOrCreateSecretStore(Context context) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException {
        Context applicationContext = context.getApplicationContext();
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("ausgaben_secret2", 0);
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore must be loaded before it can be queried; it takes no stream, hence
        // null.
        keyStore.load(null);
        KeyStore.Entry entry = keyStore.getEntry("ausgaben_secret_key", null);
        SecretKey secretKey;
        // A missing entry, or one that is not a secret key, leads to generating a new key under
        // the same alias.
        if (entry instanceof KeyStore.SecretKeyEntry) {
            secretKey = ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        } else {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // Purpose 3 is encrypt plus decrypt (1 | 2). GCM works as a stream mode, so the key is
            // set up without padding.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("ausgaben_secret_key", 3);
            builder.setBlockModes("GCM");
            builder.setEncryptionPaddings("NoPadding");
            builder.setKeySize(256);
            KeyGenParameterSpec keyGenParameterSpec = builder.build();
            keyGenerator.init(keyGenParameterSpec);
            secretKey = keyGenerator.generateKey();
        }
        EncryptedPrefs encryptedPrefs = new EncryptedPrefs(sharedPreferences, secretKey);
        String str = applicationContext.getApplicationInfo().dataDir;
        // The old store is found by its XML file under shared_prefs in the data directory; without
        // that file no migration runs.
        if (new File(str, "shared_prefs/ausgaben_secret.xml").exists()) {
            // If the new store already has entries, the old file is deleted without copying, so
            // old values never overwrite newer ones.
            if (!encryptedPrefs.getAll().isEmpty()) {
                applicationContext.deleteSharedPreferences("ausgaben_secret");
            } else {
                try {
                    LegacyStore legacyStore = CallbackStep.openLegacyStore(applicationContext);
                    SharedPreferences.Editor edit = encryptedPrefs.edit();
                    // Every old key and value goes through CallbackStep.putValue into one editor,
                    // so all entries are written by a single commit.
                    Iterator it = ((HashMap) legacyStore.getAll()).entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry2 = (Map.Entry) it.next();
                        String str2 = (String) entry2.getKey();
                        Object value = entry2.getValue();
                        CallbackStep.putValue((EncryptedEditor) edit, str2, value);
                    }
                    // commit writes synchronously and reports success. The old file is deleted
                    // only on true, so a failed write leaves it in place for the next call.
                    if (((EncryptedEditor) edit).delegate.commit()) {
                        applicationContext.deleteSharedPreferences("ausgaben_secret");
                        Log.i("SecretMigration", "Server-Passwort in die neue Ablage übernommen, alte Datei entfernt");
                    }
                } catch (Exception e) {
                    Log.w("SecretMigration", "Altes Server-Passwort ließ sich nicht übernehmen – es ist neu einzugeben", e);
                }
            }
        }
        return encryptedPrefs;
    }

    /**
     * Opens a TCP connection with a 1500 ms timeout and closes it right away. Any exception, such
     * as an unknown host, a refusal or a timeout, gives false.
     */
    public static boolean isPortOpen(String str, int i) {
        boolean open = false;
        try {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(str, i), 1500);
            }
            // Set only after the try-with-resources block ends, so a failure on close also yields
            // false.
            open = true;
        } catch (Exception e) {
            // nicht erreichbar
        }
        return open;
    }

    /**
     * Reading element i throws IndexOutOfBoundsException for a bad index, and getClass() throws
     * NullPointerException for a null element. Otherwise the method returns a new
     * ClassCastException for the caller to throw.
     */
    public static ClassCastException classCastAt(ArrayList arrayList, int i) {
        arrayList.get(i).getClass();
        return new ClassCastException();
    }

    /**
     * Returns the builder itself, so callers can keep appending to it.
     */
    public static StringBuilder buildStringBuilder(String str, String str2, String str3) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(str2);
        sb.append(str3);
        return sb;
    }

    public static String concatThree(String str, String str2, String str3) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(str2);
        sb.append(str3);
        return sb.toString();
    }

    /**
     * Changes the passed builder; the returned text includes whatever the builder held before.
     */
    public static String appendBoth(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    /**
     * The int comes first in the argument list but sits between the texts: buildStringWithInt(3,
     * "a", "b") holds "a3b".
     */
    public static StringBuilder buildStringWithInt(int i, String str, String str2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        sb.append(str2);
        return sb;
    }

    /**
     * concatWithLong("id=", 42) gives "id=42".
     */
    public static String concatWithLong(String str, long value) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(value);
        return sb.toString();
    }

    public static String concatWithInt(int i, String str, String str2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        sb.append(str2);
        return sb.toString();
    }

    /**
     * Builds a j_2 from each argument in order and returns the one built from str3.
     */
    public static d3.j_2 createStringTriple(String str, String str2, String str3) {
        new d3.j_2(str);
        new d3.j_2(str2);
        return new d3.j_2(str3);
    }

    /**
     * Builds a j_2 from each argument in order and returns the one built from str2.
     */
    public static d3.j_2 createStringPair(String str, String str2) {
        new d3.j_2(str);
        return new d3.j_2(str2);
    }

    /** Appends both texts to the builder and returns its text; see {@link #appendBoth}. */
    public static String finish(StringBuilder sb, String str, String str2) {
        return appendBoth(sb, str, str2);
    }

    /**
     * Same builder as buildStringWithInt, still open for appending.
     */
    public static StringBuilder startBuilder(int i, String str, String str2) {
        return buildStringWithInt(i, str, str2);
    }

    /**
     * Same result and exceptions as trimSuffix.
     */
    public static String trimEnds(int suffixLength, int start, String str) {
        return trimSuffix(suffixLength, start, str);
    }

    /** The text of the field, "" when it has none. */
    public static String textOf(com.google.android.material.textfield.TextInputEditText field) {
        CharSequence text = field.getText();
        return text == null ? "" : text.toString();
    }

    /**
     * Never null: a field without text gives "".
     */
    public static String trimmedText(com.google.android.material.textfield.TextInputEditText field) {
        return textOf(field).trim();
    }

    /**
     * Runs the action at once when called on the UI thread, and otherwise posts it to that
     * thread's queue.
     */
    public static void runOnUi(android.app.Activity activity, Runnable action) {
        activity.runOnUiThread(action);
    }

    /**
     * Returns the exception rather than throwing it, like classCastAt.
     */
    public static ClassCastException cce(ArrayList arrayList, int i) {
        return classCastAt(arrayList, i);
    }

    /**
     * Same as finish: the builder is changed and its full text returned.
     */
    public static String concat(StringBuilder sb, String str, String str2) {
        return appendBoth(sb, str, str2);
    }
}
