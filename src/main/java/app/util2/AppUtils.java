package app.util2;

import C.h_2;
import C.i_2;
import C.k_2;

import Q4.j_2;

import app.asn1.ASN1Tag;

import app.db.tasks.RangeChecks;

import app.log.LogTarget;

import I3.AppSettings;
import I3.ColorUtil;

import app.text.StringHelper;

import app.ui.callbacks.ActivityCallback;

import app.ui.util.ViewUtils;

import c4.p_2;

import q4.s_2;

import l4.n_2;
import l4.y_2;

import g4.c_2;

import cos.d_2;

import R5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.MainActivity;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sammlung statischer Hilfsfunktionen.
 */
public abstract class AppUtils implements LogTarget {

    // ── Certificate pinning ───────────────────────────────────────────────────

    /**
     * Gibt den Pin für ein X.509-Zertifikat zurück ({@code sha256/<base64>}).
     */
    public static String getPublicKeyPin(X509Certificate c) throws NoSuchAlgorithmException {
        // The hash covers the encoded public key rather than the whole certificate, so a reissued
        // certificate carrying the same key keeps the same pin.
        byte[] encoded = c.getPublicKey().getEncoded();
        int length = encoded.length;
        RangeChecks.checkOffsetAndCount(encoded.length, 0, length);
        ViewUtils.checkToIndex(length, encoded.length);
        byte[] keyBytes = Arrays.copyOfRange(encoded, 0, length);
        j_2 encodedPublicKey = new j_2(keyBytes);
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(keyBytes, 0, encodedPublicKey.b());
        byte[] hash = messageDigest.digest();
        return "sha256/" + new j_2(hash).a();
    }

    // ── UI thread / font scale ────────────────────────────────────────────────

    public static volatile float fontScale = 1.0f;

    /**
     * Executes the Runnable on the UI thread of the given activity, if it is not null.
     */
    public static void runOnUiThread(Activity activity, Runnable runnable) {
        // A null activity drops the runnable without running it.
        if (activity != null) {
            activity.runOnUiThread(new ActivityCallback(activity, 15, runnable));
        }
    }

    /** Caches the app font-scale factor from settings. */
    public static void updateFontScale(ContextWrapper ctx) {
        // A null setting makes the string switch throw NullPointerException; any unknown value
        // falls back to scale 1.0.
        String size = new AppSettings(ctx.getApplicationContext()).getFontSizeSetting();
        float newScale;
        switch (size) {
            case "klein":        newScale = 0.9f;  break;
            case "gross":        newScale = 1.15f; break;
            case "sehr_gross":   newScale = 1.3f;  break;
            default:             newScale = 1.0f;  break;
        }
        // Written once to the volatile field so readers on other threads see the new factor
        // without locking.
        fontScale = newScale;
    }

    // ── ARGB helper ───────────────────────────────────────────────────────────

    /**
     * Multiplies the alpha channel of ARGB {@code color} by {@code factor} (0–255).
     */
    public static int applyAlpha(int color, int factor) {
        // Integer division truncates: alpha 200 with factor 100 gives 20000 / 255 = 78.
        return D.a_2.e(color, (Color.alpha(color) * factor) / 255);
    }

    /** Converts a density-independent pixel value to pixels (rounds to nearest int). */
    public static int dpToPx(Context ctx, int dp) {
        // Example: 3 dp at density 2.625 is 7.875, rounded to 8 px.
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    // ── Theme helpers ─────────────────────────────────────────────────────────

    /**
     * Resolves a colour theme attribute to its ARGB int value.
     *
     * @param ctx      context with active theme
     * @param attr     theme attribute (e.g. {@code R.attr.colorPrimary})
     * @param fallback value if the attribute cannot be resolved
     */
    public static int resolveColorAttr(Context ctx, int attr, int fallback) {
        // When e_2.B yields no value the fallback is returned.
        TypedValue tv = e_2.B(ctx, attr);
        if (tv != null) {
            Integer c = resolveColor(ctx, tv);
            if (c != null) return c;
        }
        return fallback;
    }

    /**
     * Liest einen Farbwert aus einer TypedValue-Referenz.
     *
     * <p>Prüft zuerst, ob eine Resource-ID hinterlegt ist, fällt sonst auf den
     * direkten ARGB-Wert zurück.
     *
     * @return ARGB-Farbe
     */
    public static int resolveColor(Context ctx, TypedValue tv) {
        // A resource reference is resolved through the context, so the colour follows its current
        // configuration; only without one is the inline data used.
        if (tv.resourceId != 0) return ctx.getColor(tv.resourceId);
        return tv.data;
    }

    /**
     * Mischt eine Farbe über einen Hintergrund:
     * <pre>
     *   compositeColors(setAlphaComponent(fg, round(alpha(fg) * factor)), bg)
     * </pre>
     *
     * @param bgColor    Hintergrundfarbe (darunter, ARGB)
     * @param factor     Faktor für das Alpha der Vordergrundfarbe
     * @param fgColor    Vordergrundfarbe (darüber, ARGB)
     * @return gemischte Farbe
     */
    public static int blendColorAlpha(int bgColor, float factor, int fgColor) {
        int a = Color.alpha(fgColor);
        // Math.round rounds half up: alpha 255 with factor 0.5 gives 127.5, stored as 128.
        int aOut = Math.round(a * factor);
        int fgAlpha = D.a_2.e(fgColor, aOut);
        return D.a_2.c(fgAlpha, bgColor);
    }

    /**
     * Setzt den Radius-Knopftext. Radius ≤ 0 → {@code filter_radius_off}.
     * Werte &gt;= 1000 werden als km formatiert.
     */
    public static void setFilterRadiusText(MainActivity activity, MaterialButton btn, int radius) {
        String text;
        if (radius <= 0) {
            text = activity.getString(R.string.filter_radius_off);
        } else {
            // Integer division floors kilometres, so 1500 m shows as "1 km"; Locale.ROOT keeps
            // ASCII digits whatever the device locale.
            String value = radius >= 1000
                    ? String.format(java.util.Locale.ROOT, "%d km", radius / 1000)
                    : String.format(java.util.Locale.ROOT, "%d m", radius);
            text = activity.getString(R.string.filter_radius, value);
        }
        btn.setText(text);
    }

    // ── Text helpers ───────────────────────────────────────────────────────────

    /** Returns the text of the view as String, or "" if it has none. */
    public static String getTextString(TextView text) {
        CharSequence charSequence = text.getText();
        return charSequence == null ? "" : charSequence.toString();
    }

    /** Returns the trimmed text of the view, or "" if it has none. */
    public static String getTrimmedText(TextView text) {
        String textStr = getTextString(text);
        return textStr.trim();
    }

    // ── Ranges ────────────────────────────────────────────────────────────────

    /** Returns the range from {@code start} up to, but not including, {@code endExclusive}. */
    public static c_2 intRangeUntil(int start, int endExclusive) {
        // Subtracting 1 from Integer.MIN_VALUE would wrap to Integer.MAX_VALUE and give a huge
        // range, so this case returns c_2.f instead.
        if (endExclusive <= Integer.MIN_VALUE) {
            return c_2.f;
        }
        return new c_2(start, endExclusive - 1, 1);
    }

    /** Returns a progression over the same range with the given positive step. */
    public static g4.a_2 withStep(c_2 range, int step) {
        if (step <= 0) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        }
        // The new step takes the sign of range.e, so a range with a non-positive e is walked with
        // -step.
        int newStep = range.e <= 0 ? -step : step;
        return new g4.a_2(range.c, range.d, newStep);
    }

    // ── Coroutines ────────────────────────────────────────────────────────────

    /**
     * Runs {@code block} directly in the current thread and returns its result,
     * or the suspension marker if the coroutine has not completed yet.
     */
    public static final Object startUndispatched(s_2 coroutine, s_2 receiver, p_2 block) throws Throwable {
        Object result;
        try {
            // Anything the block throws is not rethrown here but handed to coroutine.I wrapped in
            // an n_2, like a normal result.
            result = block.f(receiver, coroutine);
        } catch (Throwable e) {
            result = new n_2(e, false);
        }
        Object suspended = U3.a_2.COROUTINE_SUSPENDED;
        // While the block is suspended the marker is returned and the coroutine is left untouched.
        if (result != suspended) {
            Object state = coroutine.I(result);
            if (state != y_2.e) {
                // Only here does a failure leave this method, as the Throwable held in the
                // returned n_2.
                if (state instanceof n_2) {
                    throw ((n_2) state).a;
                }
                suspended = y_2.n(state);
            }
        }
        return suspended;
    }

    // ── Byte blocks ───────────────────────────────────────────────────────────

    /** XORs a 16-byte block in place with 16 bytes of {@code dst} starting at {@code offset}. */
    public static void xorBlockWithOffset(int offset, byte[] block, byte[] dst) {
        // Unrolled four bytes per pass; block needs at least 16 entries and dst at least offset +
        // 16, otherwise ArrayIndexOutOfBoundsException is thrown after some bytes have already
        // changed.
        int i2 = 0;
        do {
            int i3 = i2 + 1;
            block[i2] = (byte) (block[i2] ^ dst[offset + i2]);
            int i4 = i2 + 2;
            block[i3] = (byte) (block[i3] ^ dst[offset + i3]);
            int i5 = i2 + 3;
            block[i4] = (byte) (block[i4] ^ dst[offset + i4]);
            i2 += 4;
            block[i5] = (byte) (block[i5] ^ dst[offset + i5]);
        } while (i2 < 16);
    }

    /** XORs two 16-byte blocks in place: block[i] ^= src[i]. */
    public static void xorBlockInPlace(byte[] block, byte[] src) {
        // Same unrolling; both arrays need at least 16 entries.
        int i = 0;
        do {
            int i2 = i + 1;
            block[i] = (byte) (block[i] ^ src[i]);
            int i3 = i + 2;
            block[i2] = (byte) (block[i2] ^ src[i2]);
            int i4 = i + 3;
            block[i3] = (byte) (block[i3] ^ src[i3]);
            i += 4;
            block[i4] = (byte) (block[i4] ^ src[i4]);
        } while (i < 16);
    }

    /**
     * Liefert die Package-Namen für Benachrichtigungen des aktuellen Kontos
     * und entfernt den alten globalen Schlüssel.
     */
    public static HashSet getNotifyApps(Context ctx) {
        Context applicationContext = ctx.getApplicationContext();
        SharedPreferences prefs = applicationContext.getSharedPreferences("ausgaben_settings", 0);
        // The old global key is removed on first call; from then on only the per-account key is
        // read.
        if (prefs.contains("notify_apps")) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove("notify_apps").apply();
        }
        String accountId = new ColorUtil(applicationContext, 1).getAccountId();
        // Example: account id "7" reads the key "p_7_notify_apps"; a missing key is read as the
        // empty string.
        return AppSettings.stringToSet(prefs.getString("p_" + accountId + "_notify_apps", ""));
    }

    /**
     * Hängt {@code count} durch Kommas getrennte "?"-Platzhalter an.
     */
    public static void appendPlaceholders(int count, StringBuilder sb) {
        // Example: count 3 appends "?,?,?"; count 0 or less appends nothing.
        for (int idx = 0; idx < count; idx++) {
            sb.append("?");
            if (idx < count - 1) {
                sb.append(",");
            }
        }
    }

    /**
     * Marks the builder read-only and returns it, or the empty instance if it has no elements.
     */
    public static R3.c_2 freeze(R3.c_2 listBuilder) {
        listBuilder.h();
        // The passed builder is marked even when it is empty and the shared R3.c_2.f is returned
        // instead, so callers must use the return value.
        listBuilder.e = true;
        if (listBuilder.d > 0) {
            return listBuilder;
        }
        return R3.c_2.f;
    }

    /**
     * Builds a PDF font descriptor from the given font metrics.
     */
    public static l3.n_2 buildPdfFont(N2.b_2 spec) {
        l3.n_2 restricted = new l3.n_2();

        // spec.d must be non-null, or equals throws NullPointerException.
        boolean symbolic = spec.d.equals("FontSpecific");

        d3.j_2 family = spec.a != null ? d3.j_2.b0(spec.a) : null;
        d_2 dictionary = restricted.c;
        dictionary.u0(d3.j_2.a1, family);
        d3.p_2 string = spec.b != null ? new d3.p_2(spec.b) : null;
        dictionary.u0(d3.j_2.V0, string);
        // -1 in restricted.e means the flags are not cached yet, so they are read from the
        // dictionary first.
        if (restricted.e == -1) {
            restricted.e = dictionary.m0(d3.j_2.P0, null, 0);
        }
        // Exactly one of the nonsymbolic and symbolic bits ends up set, the nonsymbolic one for
        // any encoding other than FontSpecific.
        int flags = restricted.e;

        // Nonsymbolic flag (0x20)
        int nonSymbolicFlags = !symbolic ? (flags | 0x20) : (flags & ~0x20);
        dictionary.t0(d3.j_2.P0, nonSymbolicFlags);
        restricted.e = nonSymbolicFlags;
        if (nonSymbolicFlags == -1) {
            restricted.e = dictionary.m0(d3.j_2.P0, null, 0);
        }
        // Symbolic flag (0x04)
        int symbolicFlags = symbolic ? (restricted.e | 4) : (restricted.e & ~4);
        dictionary.t0(d3.j_2.P0, symbolicFlags);
        restricted.e = symbolicFlags;

        i3.g fontFileStream = new i3.g(spec.c);
        dictionary.u0(d3.j_2.T0, fontFileStream.c);
        dictionary.s0(d3.j_2.r1, spec.k);
        dictionary.s0(d3.j_2.o, spec.h);
        dictionary.s0(d3.j_2.r0, spec.i);
        dictionary.s0(d3.j_2.H, spec.f);
        // restricted.d mirrors the value written under d3.j_2.H, keeping both in step.
        restricted.d = spec.f;
        dictionary.s0(d3.j_2.s3, spec.g);
        dictionary.s0(d3.j_2.v, spec.a());

        d3.p_2 string1 = spec.e != null ? new d3.p_2(spec.e) : null;
        dictionary.u0(d3.j_2.O, string1);
        dictionary.s0(d3.j_2.R2, 0.0f);

        return restricted;
    }

    /**
     * Prüft eine Berechtigung; unter Android 13 wird POST_NOTIFICATIONS über
     * die Benachrichtigungseinstellung beantwortet.
     */
    public static int checkPermissionCompat(Context ctx, String perm) {
        if (perm == null) {
            throw new NullPointerException("permission must be non-null");
        }
        // Before API level 33 POST_NOTIFICATIONS is not a runtime permission, so checkPermission
        // says nothing about whether notifications can be shown; the notification setting answers
        // instead, in the same 0 / -1 form.
        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", perm)) {
            return new A.l_2(ctx).b.areNotificationsEnabled() ? 0 : -1;
        }
        return ctx.checkPermission(perm, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /** Asserts that the tag class of the tag is CONTEXT. */
    public static void checkContextTag(ASN1Tag asn1Tag) {
        int tagType = asn1Tag.tagClass;
        if (tagType != 128) {
            // Any class other than 64, 128 and 192 is labelled UNIVERSAL.
            String tagLabel = tagType != 64 ? (tagType != 128 ? (tagType != 192 ? "UNIVERSAL" : "PRIVATE") : "CONTEXT") : "APPLICATION";
            throw new IllegalStateException("Expected CONTEXT tag but found " + tagLabel);
        }
    }

    /** Clamps a long value into [-(2^62-1), 2^62-1]. */
    public static long clampLong(long value) {
        // Example: Long.MIN_VALUE returns -4611686018427387903, and 2^62 returns
        // 4611686018427387903.
        if (value < -4611686018427387903L) {
            return -4611686018427387903L;
        }
        if (value > 4611686018427387903L) {
            return 4611686018427387903L;
        }
        return value;
    }

    /**
     * Liefert eine ColorStateList zur Resource-ID, mit Cache pro Resources/Theme.
     */
    public static ColorStateList getColorStateList(Context context, int resId) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        i_2 cacheKey = new i_2(resources, theme);
        ColorStateList cached = null;
        synchronized (k_2.c) {
            SparseArray sparseArray = (SparseArray) k_2.b.get(cacheKey);
            // A cached entry is reused only while both the configuration and the theme hash still
            // match; a stale entry is removed here and built again below.
            if (sparseArray != null && sparseArray.size() > 0) {
                h_2 cacheEntry = (h_2) sparseArray.get(resId);
                if (cacheEntry != null) {
                    if (cacheEntry.b.equals(resources.getConfiguration())
                            && (theme == null && cacheEntry.c == 0 || theme != null && cacheEntry.c == theme.hashCode())) {
                        cached = cacheEntry.a;
                    } else {
                        sparseArray.remove(resId);
                    }
                }
            }
        }
        if (cached != null) {
            return cached;
        }
        ColorStateList colorStateListInflate = null;
        // One TypedValue per thread is reused instead of allocating one per call.
        ThreadLocal threadLocal = k_2.a;
        TypedValue typedValue = (TypedValue) threadLocal.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            threadLocal.set(typedValue);
        }
        resources.getValue(resId, typedValue, true);
        int i2 = typedValue.type;
        if (i2 < 28 || i2 > 31) {
            XmlResourceParser xml = resources.getXml(resId);
            try {
                colorStateListInflate = C.c_2.a(resources, xml, theme);
            } catch (Exception e) {
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }
        // Framework results, whether after a failed inflation or a skipped value type, are
        // returned without being cached, so they are looked up again on every call.
        if (colorStateListInflate == null) {
            return resources.getColorStateList(resId, theme);
        }
        // Inflation happens outside the lock, so two threads may inflate the same resource; the
        // lock only guards the map.
        synchronized (k_2.c) {
            SparseArray sparseArray2 = (SparseArray) k_2.b.get(cacheKey);
            if (sparseArray2 == null) {
                sparseArray2 = new SparseArray();
                k_2.b.put(cacheKey, sparseArray2);
            }
            // The entry records the configuration and theme it was built for, which the check
            // above compares on later calls.
            sparseArray2.append(resId, new h_2(colorStateListInflate, cacheKey.a.getConfiguration(), theme));
        }
        return colorStateListInflate;
    }

    public static LogTargetImpl instance;

    public void onLogMessage(int priority, CharSequence message) {
    }

    public void onReset() {
    }

    @Override
    public ArrayList getExistingFiles() {
        ArrayList arrayList;
        arrayList = new ArrayList();
        for (String filePath : getFilePaths()) {
            File file = new File(filePath);
            try {
                // Files that do not exist, cannot be read or raise SecurityException are left out
                // silently; the rest keep the order of getFilePaths.
                if (file.exists() && file.canRead()) {
                    arrayList.add(file);
                }
            } catch (SecurityException unused) {
            }
        }
        return arrayList;
    }

    public abstract String[] getFilePaths();

    public static synchronized LogTargetImpl getInstance() {
        // Created on first call; the method lock keeps concurrent first calls from creating two
        // instances.
        if (instance == null) {
            instance = new LogTargetImpl();
        }
        return instance;
    }

    /** Formats a tag as [CLASS N]. */
    public static String formatTag(int tagClass, int tagValue) {
        String classStr = tagClass != 64 ? (tagClass != 128 ? (tagClass != 192 ? "[UNIVERSAL " : "[PRIVATE ") : "[CONTEXT ") : "[APPLICATION ";
        return StringHelper.concatWithInt(tagValue, classStr, "]");
    }

    /** Carry-less multiplication of two 64-bit words (lower 64 bits of the product). */
    public static long gfMultiply(long a, long b) {
        // Each operand is split into four bit sets spaced four apart, so ordinary integer
        // multiplication leaves the carry-less bit of each kept position in place while carries
        // fall into gap bits that the masks below discard. Example: gfMultiply(3, 3) is 5, not 9.
        long a0 = a & 0x1111111111111111L;
        long a1 = a & 0x2222222222222222L;
        long a2 = a & 0x4444444444444444L;
        long a3 = a & 0x8888888888888888L;

        long b0 = b & 0x1111111111111111L;
        long b1 = b & 0x2222222222222222L;
        long b2 = b & 0x4444444444444444L;
        long b3 = b & 0x8888888888888888L;

        long result0 = (a0 * b0) ^ (a1 * b3) ^ (a2 * b2) ^ (a3 * b1);
        result0 &= 0x1111111111111111L;

        long result1 = (a0 * b1) ^ (a1 * b0) ^ (a2 * b3) ^ (a3 * b2);
        result1 &= 0x2222222222222222L;

        long result2 = (a0 * b2) ^ (a1 * b1) ^ (a2 * b0) ^ (a3 * b3);
        result2 &= 0x4444444444444444L;

        long result3 = (a0 * b3) ^ (a1 * b2) ^ (a2 * b1) ^ (a3 * b0);
        result3 &= 0x8888888888888888L;

        return result0 | result1 | result2 | result3;
    }

    /**
     * Returns {@code true} if the package is contained in any of the stored sets.
     */
    public static boolean containsInAnySet(Context context, String pkg) {
        Map<String, Set<String>> allSets = AppSettings.getAllSets(context);
        Iterator<Set<String>> it = allSets.values().iterator();
        while (it.hasNext()) {
            if (it.next().contains(pkg)) {
                return true;
            }
        }
        return false;
    }

    /** ARGB color brightness check via CIE Y luminance. */
    public static boolean isColorLight(int color) {
        // Only fully transparent black returns early; otherwise alpha is ignored, so transparent
        // white 0x00FFFFFF still counts as light.
        if (color == 0) {
            return false;
        }
        ThreadLocal<double[]> tlXyz = D.a_2.a;
        double[] xyz = tlXyz.get();
        if (xyz == null) {
            xyz = new double[3];
            tlXyz.set(xyz);
        }
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        if (xyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }

        // sRGB channels are linearised before weighting. Example: mid grey 0xFF808080 gives 128 /
        // 255 ≈ 0.502, linear ≈ 0.216, so Y ≈ 21.6 and the colour is dark; white reaches Y = 100.
        double rLin = r / 255.0;
        rLin = rLin < 0.04045 ? rLin / 12.92 : Math.pow((rLin + 0.055) / 1.055, 2.4);
        double gLin = g / 255.0;
        gLin = gLin < 0.04045 ? gLin / 12.92 : Math.pow((gLin + 0.055) / 1.055, 2.4);
        double bLin = b / 255.0;
        bLin = bLin < 0.04045 ? bLin / 12.92 : Math.pow((bLin + 0.055) / 1.055, 2.4);

        xyz[0] = (rLin * 0.4124 + gLin * 0.3576 + bLin * 0.1805) * 100.0;
        xyz[1] = (rLin * 0.2126 + gLin * 0.7152 + bLin * 0.0722) * 100.0;
        xyz[2] = (rLin * 0.0193 + gLin * 0.1192 + bLin * 0.9505) * 100.0;

        // Light means relative luminance above 50 on the 0–100 scale.
        return xyz[1] / 100.0 > 0.5;
    }

    /** Returns true if the string is not null and not blank. */
    public static boolean isNotBlank(String str) {
        // Whitespace-only strings count as blank.
        return str != null && !str.trim().isEmpty();
    }

    /**
     * Encodes the string into a byte array with one trailing zero byte.
     */
    public static byte[] toNullTerminatedBytes(String str) {
        // The extra slot keeps the 0 it gets at array creation and forms the terminator.
        byte[] bytes = new byte[str.length() + 1];
        byte[] encoded = str.getBytes(p2.b_2.e);
        System.arraycopy(encoded, 0, bytes, 0, str.length());
        return bytes;
    }

    /**
     * Returns an immutable list containing only the given object.
     */
    public static List singletonListOf(Object obj) {
        List singletonList = Collections.singletonList(obj);
        return singletonList;
    }

    // ── GCM multiply helpers ──────────────────────────────────────────

    /** In-place GF(2^128) multiply of two values held as 64-bit word pairs; the result replaces x. */
    public static void gfMultiplyInPlace(long[] x, long[] y) {
        long x0 = x[0];
        long x1 = x[1];
        long y0 = y[0];
        long y1 = y[1];
        long x0r = Long.reverse(x0);
        long x1r = Long.reverse(x1);
        long y0r = Long.reverse(y0);
        long y1r = Long.reverse(y1);
        // gfMultiply yields only the low 64 bits of a product; multiplying bit-reversed operands
        // and reversing the result recovers the high half, and the shift by one on the plain
        // products lines the halves up.
        long h0 = Long.reverse(AppUtils.gfMultiply(x0r, y0r));
        long h1 = AppUtils.gfMultiply(x0, y0) << 1;
        long h2 = Long.reverse(AppUtils.gfMultiply(x1r, y1r));
        long highProduct = AppUtils.gfMultiply(x1, y1);
        long h3 = highProduct << 1;
        // The middle product reuses (x0 ^ x1) * (y0 ^ y1) with the outer products XORed out, so
        // three multiplications replace four.
        long hMid = Long.reverse(AppUtils.gfMultiply(x0r ^ x1r, y0r ^ y1r));
        long mid = AppUtils.gfMultiply(x0 ^ x1, y0 ^ y1) << 1 ^ (h2 ^ h1 ^ h3) ^ (highProduct << 63 ^ highProduct << 58);
        // The remaining shifts fold the upper 128 bits of the product back into two words, the
        // reduction step of GCM multiplication.
        x[0] = h0 ^ (mid >>> 2 ^ (mid >>> 1 ^ mid) ^ mid >>> 7);
        x[1] = mid << 57 ^ (mid << 63 ^ mid << 62)
                ^ (hMid ^ (h1 ^ h0 ^ h2) ^ (h3 ^ h3 >>> 1 ^ h3 >>> 2 ^ h3 >>> 7));
    }

    /**
     * Merkt sich ein Package als gesehen; bereits bekannte Packages werden übersprungen.
     */
    public static void markNotifySeen(Context ctx, String pkg) {
        SharedPreferences prefs = ctx.getApplicationContext()
                .getSharedPreferences("notify_seen_apps", 0);
        // The set returned by getStringSet must not be modified, so a copy is extended and stored.
        Set<String> seen = prefs.getStringSet("seen", Collections.emptySet());
        // Null, empty and already seen packages cause no write.
        if (pkg != null && !pkg.isEmpty() && !seen.contains(pkg)) {
            HashSet<String> updated = new HashSet<>(seen);
            updated.add(pkg);
            prefs.edit().putStringSet("seen", updated).apply();
        }
    }
}
