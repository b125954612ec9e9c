package app.util;


import securities.Security2;

import I3.AppSettings;

import app.text.StringOps;

import app.ui.callbacks.ScaledFontActivity;

import Q.i_2;

import g2.s_2;

import app.ledger.H;

import l.Z_2;

import app.db.tasks.Q_2;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import de.obrevik.ausgaben.R;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.icu.text.DecimalFormatSymbols;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.speech.RecognizerIntent;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helper functions. Subclasses supply {@link #findViewById(int)} and {@link #hasView()}.
 */
public abstract class AppUtils {

    /** Set once PDFBox's resource loader has the application's assets. */
    public static volatile boolean assetsReady;

    public static String joinPaths(String p1, String p2) {
        String d1 = p1 == null ? "" : p1.trim();
        // p2 must not be null, while p1 may be. Example: " a/ " and "//b" give "a/b". A p1 of "/"
        // becomes empty, so the result is p2's text alone.
        String d2 = p2.trim();
        while (d1.endsWith("/")) d1 = StringOps.trimSuffix(1, 0, d1);
        while (d2.startsWith("/")) d2 = d2.substring(1);
        if (d1.isEmpty()) return d2;
        if (d2.isEmpty()) return d1;
        return d1 + "/" + d2;
    }

    public static float lerp(float start, float stop, float amount) {
        // amount is not clamped. 0 gives start and 1 gives stop exactly. Example: lerp(10, 20,
        // 0.5) is 15.
        return start * (1 - amount) + stop * amount;
    }

    public static int readIntLE(byte[] arr, int off) {
        // The top byte needs no 0xFF mask, because its sign-extension bits are shifted out of the
        // int. Example: bytes 01 00 00 80 give 0x80000001, a negative value.
        return ((arr[off    ] & 0xFF)     ) | ((arr[off + 1] & 0xFF) <<  8) | ((arr[off + 2] & 0xFF) << 16) | (arr[off + 3] << 24);
    }

    public static void writeLongBE(int off, long value, byte[] arr) {
        // The high 32 bits go first at off and the low 32 bits at off + 4, so arr needs 8 bytes
        // from off. The unsigned shift keeps the sign from leaking into the low word.
        writeIntBE(arr, (int) (value >>> 32), off);
        writeIntBE(arr, (int)  value, off + 4);
    }

    /**
     * Returns the label for a field of a security transaction; dividend and sell transactions
     * use their own wording for some fields.
     */
    public static String getSecurityTxFieldLabel(Context context, Security2 field, String type) {
        boolean dividend = "dividend".equals(type);
        boolean sell = "sell".equals(type);
        // This selects by enum ordinal, so reordering SecurityTxField constants changes the
        // labels. Ordinal 4 and any unlisted ordinal fall through to the date hint.
        switch (field.ordinal()) {
            case 0:
                return context.getString(R.string.security_tx_shares);
            case 1:
                return context.getString(dividend ? R.string.security_tx_price_dividend : R.string.security_tx_price);
            case 2:
                return context.getString(dividend ? R.string.security_tx_tax
                        : sell ? R.string.security_tx_fee_sell : R.string.security_tx_fee);
            case 3:
                return context.getString(dividend ? R.string.security_tx_net
                        : sell ? R.string.security_tx_total_sell : R.string.security_tx_total);
            case 5:
                return context.getString(R.string.security_tx_gross);
            default:
                return context.getString(R.string.date_hint);
        }
    }

    @SuppressWarnings("EmptyCatchBlock")
    public static String getFileName(Context ctx, Uri uri) {
        if (uri == null) return "";
        // Any failure of the query is swallowed, and the last path segment is used instead.
        try (Cursor c = ctx.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                String name = c.getString(0);
                if (name != null && !name.isEmpty()) return name;
            }
        } catch (Exception ignored) {
        }
        String seg = uri.getLastPathSegment();
        return seg != null ? seg : "";
    }

    /**
     * Returns the parent path for path, ignoring trailing slashes, or an empty string if it
     * has none.
     */
    public static String getParentPath(String path)
    {
        // Example: "a/b/" gives "a", while "/a" and "a" both give "".
        String p1 = path == null ? "" : path.trim();

        while (p1.endsWith("/"))
            p1 = StringOps.trimSuffix(1, 0, p1);

        int lastSlash = p1.lastIndexOf('/');
        if (lastSlash >= 0)
            return p1.substring(0, lastSlash);

        return "";
    }

    public static String firstAvailable(ArrayList<String> dirs) {
        if (dirs == null || dirs.isEmpty()) return "";
        // This picks the first non-null entry whose lookup yields a value. Otherwise it returns
        // the first entry, even if that entry is null.
        for (String d : dirs) if (d != null && app.voice.VoiceParser.parse(d, null).cache != null) return d;
        return dirs.get(0);
    }

    /**
     * Hands the application's assets to PDFBox's resource loader on first use and reads the document
     * behind {@code uri}.
     */
    public static CueDocument openArchiveFromUri(Context ctx, Uri uri) throws IOException {
        // Double-checked locking. The volatile flag is written only after the loader is set, so a
        // thread that sees true also sees the assets, and the assignment happens at most once.
        if (!assetsReady) {
            synchronized (AppUtils.class) {
                if (!assetsReady) {
                    PDFBoxResourceLoader.init(ctx.getApplicationContext());
                    assetsReady = true;
                }
            }
        }
        try (InputStream is = ctx.getContentResolver().openInputStream(uri)) {
            // openInputStream may return null for some providers, which is reported as an I/O
            // error.
            if (is == null) throw new IOException("Datei nicht lesbar: " + uri);
            // Temporary data goes to the app's cache directory.
            f3.a_2 opts = new f3.a_2(16777216L, true);
            opts.e = ctx.getApplicationContext().getCacheDir();
            return readArchive(is, opts);
        }
    }

    public static CueDocument readArchive(InputStream is, f3.a_2 opts) throws IOException {
        CueBuilder builder = new CueBuilder();
        // Reading h3.a_2.h initialises that class.
        int unused = h3.a_2.h;
        f3.d_2 scratch = new f3.d_2(opts);
        h3.a_2 document;
        try {
            f3.e_2 buffer = new f3.e_2(scratch);
            byte[] buf = new byte[8192];
            // read returns -1 only at end of stream. A read of 0 bytes just loops again.
            for (int r; (r = is.read(buf)) > -1; ) {
                buffer.W(buf, 0, r);
            }
            buffer.v(0L);
            g3.e_2 parser = new g3.e_2(buffer, scratch);
            parser.I();
            document = parser.C();
        } catch (IOException e) {
            L4.d_2.l(scratch);
            throw e;
        }
        // The document is closed once styling is done. The builder holds the result, so build runs
        // after the close.
        try (h3.a_2 res = document) {
            w3.e_2 style = new CueStyle(builder);
            style.B = true;
            style.m(res);
        }
        return builder.build();
    }

    public static final void fillNulls(Object[] arr, int start, int end) {
        // end is exclusive.
        for (int i = start; i < end; i++) {
            arr[i] = null;
        }
    }

    /**
     * Sets the height of the first line of a [TextView] by adjusting its top padding.
     *
     * <p>On API level 28+ this is delegated to the platform.</p>
     *
     * @param textView The TextView to modify.
     * @param value    The wanted height; must not be negative.
     */
    public static void setFirstLineHeight(TextView textView, int value) {
        L4.d_2.e(value);
        if (Build.VERSION.SDK_INT >= 28) {
            B.a_2.k(textView, value);
        } else {
            Paint.FontMetricsInt metrics = textView.getPaint().getFontMetricsInt();
            int ascent = textView.getIncludeFontPadding() ? metrics.top : metrics.ascent;
            if (value > Math.abs(ascent)) {
                // ascent is negative, so this is value minus the ascent height. Example: value 40
                // and ascent -30 give a top padding of 10. The padding is replaced, not added to,
                // and it is left unchanged when value does not exceed the ascent.
                int addPadding = value + ascent;
                textView.setPadding(
                        textView.getPaddingLeft(), addPadding, textView.getPaddingRight(),
                        textView.getPaddingBottom());
            }
        }
    }

    /**
     * Sets the height of the last line of a [TextView] by adjusting its bottom padding.
     *
     * @param textView The TextView to modify.
     * @param value    The wanted height; must not be negative.
     */
    public static void setLastLineHeight(TextView textView, int value) {
        L4.d_2.e(value);
        Paint.FontMetricsInt metrics = textView.getPaint().getFontMetricsInt();
        int descent = textView.getIncludeFontPadding() ? metrics.bottom : metrics.descent;
        if (value > Math.abs(descent)) {
            // descent is positive. Example: value 40 and descent 10 give a bottom padding of 30.
            // It is left unchanged when value does not exceed the descent.
            int addPadding = value - descent;
            textView.setPadding(
                    textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(),
                    addPadding);
        }
    }

    /**
     * Sets the expected line height of a [TextView], including the line spacing.
     * <p>
     * Note that the glyph ascent and glyph descent may be affected by glyphs larger than this
     * height.
     *
     * @param textView TextView to set the line height
     * @param value    The new line height
     */
    public static void setLineHeight(TextView textView, int value) {
        L4.d_2.e(value);
        // This is the font's recommended line spacing. Only the difference is added as extra
        // spacing. Example: spacing 20 and value 28 add 8, while a smaller value gives a negative
        // extra.
        int fm = textView.getPaint().getFontMetricsInt(null);
        if (value != fm) {
            textView.setLineSpacing(value - fm, 1f);
        }
    }

    /**
     * Sets the outline path, with platform-safe fallback for API levels that don't support
     * non-convex paths.
     *
     * <ul>
     * <li>API 30+: Sets the path directly.</li>
     * <li>API 29: Tries to set the path, catching [IllegalArgumentException] for non-convex
     *     paths.</li>
     * <li>API <= 28: Only sets the path if it is convex.</li>
     * </ul>
     *
     * @param outline The outline to set the path on.
     * @param path    The [Path] to use as the outline.
     */
    public static void setOutlinePath(Outline outline, Path path) {
        if (Build.VERSION.SDK_INT >= 30) {
            f1.c_2.a(outline, path);
        } else if (Build.VERSION.SDK_INT >= 29) {
            // On API 29 a non-convex path throws, and the outline is then left unchanged. Below 29
            // a non-convex path is skipped instead.
            try {
                f1.b_2.a(outline, path);
            } catch (IllegalArgumentException ignored) {}
        } else if (path.isConvex()) {
            f1.b_2.a(outline, path);
        }
    }

    /**
     * Sets the tint color of a drawable.
     * @param tintColor Color to set
     * @param drawable  Drawable to set the tint color
     */
    public static void setDrawableTint(int tintColor, Drawable drawable) {
        drawable.setTint(tintColor);
    }

    /**
     * Throws the exception for a failed SQL operation.
     *
     * @param message Optional message for the exception.
     * @param code    SQLite result code.
     */
    public static final void throwSqlError(String message, int code) {
        StringBuilder sb = new StringBuilder();
        // This always throws. Example: code 5 with message "x" gives "Error code: 5, message: x".
        sb.append("Error code: " + code);
        if (message != null) {
            sb.append(", message: " + message);
        }
        String exceptionMessage = sb.toString();
        throw new SQLException(exceptionMessage);
    }

    /**
     * Unwraps {@link i_2} to get the original callback, or returns the
     * callback as-is.
     */
    public static ActionMode.Callback unwrapCallback(ActionMode.Callback cb) {
        return cb instanceof i_2
                ? ((i_2) cb).a : cb;
    }

    /**
     * Wraps an {@link ActionMode.Callback} for the given TextView on API 27 and below, unless it
     * is null or already wrapped.
     */
    public static ActionMode.Callback wrapCallback(ActionMode.Callback cb, TextView textView) {
        // Wrapping is needed only on API 27 and below. A callback that is already wrapped is
        // returned as it is, to avoid nesting.
        if (Build.VERSION.SDK_INT <= 27 && !(cb instanceof i_2) && cb != null) {
            return new i_2(cb, textView);
        }
        return cb;
    }

    /**
     * Checks that {@code end} equals the size of {@code other} and that the elements of
     * {@code arr} starting at {@code start} equal those of {@code other}.
     */
    public static final boolean rangeEquals(Object[] arr, int start, int end, List<?> other) {
        if (end == other.size()) {
            for (int i = 0; i < end; i++) {
                // end is used as a count, not an exclusive index: arr[start] to arr[start + end -
                // 1] are compared with other[0] to other[end - 1].
                if (!d4.g.a(arr[start + i], other.get(i))) return false;
            }
            return true;
        }
        return false;
    }

    public static final String arrayToString(Object[] arr, int start, int size, Q3.e_2 collection) {
        StringBuilder sb = new StringBuilder(size * 3 + 2);
        sb.append("[");
        for (int i = 0; i < size; i++) {
            if (i > 0) sb.append(", ");
            Object e = arr[start + i];
            // A collection that contains itself is printed as a marker, so building its string
            // does not recurse into itself.
            if (e == collection) {
                sb.append("(this Collection)");
            } else {
                sb.append(e);
            }
        }
        return sb.append("]").toString();
    }

    public static int readIntBE(byte[] arr, int off) {
        // The first byte is left unmasked on purpose, because shifting it by 24 drops its
        // sign-extension bits. Four bytes from off must exist.
        return (arr[off] << 24) | ((arr[off + 1] & 0xFF) << 16) | ((arr[off + 2] & 0xFF) << 8) | (arr[off + 3] & 0xFF);
    }

    public static void checkRadix(int radix) {
        // The valid range is 2 to 36 inclusive.
        if (2 > radix || radix >= 37) {
            throw new IllegalArgumentException(StringOps.concatBuilder(radix, "radix ", " was not in valid range ")
                    .append(new g4.c_2(2, 36, 1)).toString());
        }
    }

    /**
     * Closes the statement; an error while closing is attached to {@code cause} if there is one.
     */
    public static final void closeStatement(r0.c_2 statement, Throwable cause) {
        try {
            if (statement != null) {
                if (cause == null) {
                    statement.close();
                } else {
                    try {
                        statement.close();
                    } catch (Throwable closeError) {
                        Q_2.a(cause, closeError);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Checked throwables from close are rethrown as they are, without being wrapped.
            throw AppUtils.<RuntimeException>sneakyThrow(thrown);
        }
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (RuntimeException e) {
                // Runtime exceptions from close still propagate. Only checked ones are ignored.
                throw e;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Combines two drawables by placing [secondDrawable] on top of [baseDrawable].
     *
     * If one drawable is null, the other is returned as-is. A size of -1 falls back to the
     * intrinsic size of the top drawable, then of the base drawable. If the top layer would be
     * larger than the base drawable, it is shrunk to fit while keeping its aspect ratio.
     *
     * @param baseDrawable   The base [Drawable] to draw underneath.
     * @param secondDrawable The drawable to draw on top, centered.
     * @param width          Width of the top layer.
     * @param height         Height of the top layer.
     * @return A single [Drawable] with both sources combined.
     */
    public static Drawable combineDrawables(
            Drawable baseDrawable,
            Drawable secondDrawable,
            int width, int height) {

        if (baseDrawable == null) {
            return secondDrawable;
        }

        if (secondDrawable == null) {
            return baseDrawable;
        }

        int actualWidth = width;
        if (actualWidth == -1) {
            actualWidth = secondDrawable.getIntrinsicWidth();
            if (actualWidth == -1) {
                actualWidth = baseDrawable.getIntrinsicWidth();
            }
        }

        int actualHeight = height;
        if (actualHeight == -1) {
            actualHeight = secondDrawable.getIntrinsicHeight();
            if (actualHeight == -1) {
                actualHeight = baseDrawable.getIntrinsicHeight();
            }
        }

        if (actualWidth > baseDrawable.getIntrinsicWidth() ||
                actualHeight > baseDrawable.getIntrinsicHeight()) {

            // Example: a 200x100 request over a 100x100 base gives ratios 2 and 1, so the width is
            // capped at 100 and the height becomes 50.
            float expectedRatio = (float) actualWidth / actualHeight;

            float actualRatio = (float) baseDrawable.getIntrinsicWidth() /
                    baseDrawable.getIntrinsicHeight();

            if (expectedRatio >= actualRatio) {
                actualWidth = baseDrawable.getIntrinsicWidth();
                actualHeight = (int) (actualWidth / expectedRatio);
            } else {
                actualHeight = baseDrawable.getIntrinsicHeight();
                actualWidth = (int) (actualHeight * expectedRatio);
            }
        }

        LayerDrawable drawable = new LayerDrawable(new Drawable[]{baseDrawable, secondDrawable});
        // Layer 1 is the top drawable. Only its size and gravity are set, and the base keeps its
        // own bounds.
        drawable.setLayerSize(1, actualWidth, actualHeight);
        drawable.setLayerGravity(1, Gravity.CENTER);

        return drawable;
    }

    /**
     * Prepares a drawable for tinting.
     *
     * If a tint list is given, the drawable is mutated and the optional tint mode is set on it.
     * The tint list itself is not applied here.
     *
     * @param drawable      The [Drawable] to prepare.
     * @param tint          The [ColorStateList] representing the tint colors.
     * @param tintBlendMode An optional [PorterDuff.Mode] tint mode.
     * @return The prepared [Drawable], or null if the input drawable was null.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintBlendMode) {
        Drawable d = drawable; // Use a mutable local
        if (d == null) {
            return null;
        }
        if (tint != null) {
            // Mutating first keeps the tint mode from reaching other drawables that share this
            // one's constant state. Without a tint list the drawable is returned unmutated and the
            // mode is ignored.
            d = d.mutate();
            if (tintBlendMode != null) {
                d.setTintMode(tintBlendMode);
            }
        }
        return d;
    }

    /**
     * Compares two characters for equality, optionally ignoring case.
     *
     * When [ignoreCase] is `true`, both characters are uppercased and, if still different,
     * lowercased before comparison to handle Unicode edge cases.
     *
     */
    public static final boolean charsEqual(char c1, char c2, boolean ignoreCase) {
        if (c1 == c2) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        // If the uppercase forms still differ, the lowercase forms are compared as well, so
        // characters whose uppercase differs but lowercase matches count as equal.
        char lc1 = Character.toUpperCase(c1);
        char lc2 = Character.toUpperCase(c2);
        if (lc1 != lc2) {
            lc1 = Character.toLowerCase(lc1);
            lc2 = Character.toLowerCase(lc2);
            if (lc1 != lc2) {
                return false;
            }
        }
        return true;
    }

    public static final void execSql(r0.a_2 connection, String sql) {
        r0.c_2 statement = connection.Y(sql);
        try {
            // On failure the statement is closed with the error as cause, and the error is then
            // rethrown. On success it is closed with no cause, so the statement is closed exactly
            // once either way.
            statement.N();
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                closeStatement(statement, e);
            }
        }
        closeStatement(statement, null);
    }

    /**
     * Spreads the bits of {@code value} through a series of masked swaps and stores the result
     * and the result shifted left by one, each masked to the odd bit positions.
     */
    public static void spreadBits(int index, long value, long[] out) {
        long spread = H.c(H.c(H.c(H.c(H.c(value, 4294901760L, 16), 280375465148160L, 8), 67555025218437360L, 4),
                868082074056920076L, 2), 2459565876494606882L, 1);
        // 0xaaaa... keeps only the odd bit positions (1, 3, 5, ...). The second word shifts the
        // spread value left by one first, so its even bits land on odd positions. out needs room
        // at index + 1.
        out[index] = spread & 0xaaaaaaaaaaaaaaaaL;
        out[index + 1] = spread << 1 & 0xaaaaaaaaaaaaaaaaL;
    }

    /**
     * Returns the label of the tax or fee category for the given transaction type.
     */
    public static String getFeeCategoryLabel(ScaledFontActivity activity, String type) {
        if ("dividend".equals(type)) {
            return activity.getString(R.string.security_tx_tax_category);
        }
        return activity.getString("sell".equals(type) ? R.string.security_tx_fee_category_sell
                : R.string.security_tx_fee_category);
    }

    /**
     * Returns the file name for path
     */
    public static String getFileNameFromPath(String path)
    {
        String p1 = path == null ? "" : path.trim();
        // Example: "a/b/" gives "", and "a" gives "a".
        int lastSlash = p1.lastIndexOf('/');
        if (lastSlash >= 0)
            p1 = p1.substring(lastSlash + 1);

        return p1;
    }

    /**
     * Returns the parent path for path without removing trailing slashes first, or an empty
     * string if it has none.
     */
    public static String getParentDirectory(String path)
    {
        // Trailing slashes are kept. Example: "a/b/" gives "a/b".
        String p = path == null ? "" : path.trim();

        int lastSlash = p.lastIndexOf('/');
        if (lastSlash >= 0)
            return p.substring(0, lastSlash);

        return "";
    }

    /**
     * Creates a voice recognition [Intent] configured in our preferred language.
     *
     * @param activity The [ScaledFontActivity] used to access string resources and user
     *                 preferences.
     * @return A configured [Intent] for starting voice input.
     */
    public static Intent createSpeechIntent(ScaledFontActivity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, new AppSettings(activity).getLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getString(R.string.voice_prompt));
        // The recognizer may return up to five alternatives.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        return intent;
    }

    /**
     * Returns [states] with [android.R.attr.state_checked] added. If the attribute is already
     * present, the original array is returned; otherwise it replaces the first 0 entry in a copy,
     * or is appended to a copy.
     */
    public static int[] withCheckedState(int[] states) {
        for (int i = 0; i < states.length; i++) {
            int state = states[i];
            if (state == android.R.attr.state_checked) {
                return states;
            }
            // A 0 entry is treated as a free slot. The input array is never modified. Example: {a,
            // 0, 0} gives {a, checked, 0}, and {a} gives {a, checked}.
            if (state == 0) {
                int[] copy = states.clone();
                copy[i] = android.R.attr.state_checked;
                return copy;
            }
        }
        // An empty array, or one with no 0 and no checked entry, grows by one.
        int[] copy = Arrays.copyOf(states, states.length + 1);
        copy[states.length] = android.R.attr.state_checked;
        return copy;
    }

    /**
     * Returns the color of the drawable as a [ColorStateList], or null if the drawable type
     * does not support reading the color.
     */
    public static ColorStateList getColorStateList2(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            // ColorStateListDrawable exists only from API 29 on.
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        } else if (Build.VERSION.SDK_INT >= 29 &&
                drawable instanceof ColorStateListDrawable) {
            return ((ColorStateListDrawable) drawable).getColorStateList();
        } else {
            return null;
        }
    }

    /**
     * Returns the packet's bytes from its buffer, restoring the buffer's read position afterwards.
     */
    public static byte[] readPacketBytes(s_2 packet) {
        q2.c_2 buffer = packet.b;
        int previousPosition = buffer.c;
        buffer.c = packet.b().a();
        // The packet's bytes run from a() up to b() in the buffer. The read position is moved
        // there and then put back below.
        int size = packet.b().b() - packet.b().a();
        byte[] bytes = new byte[size];
        try {
            buffer.p(bytes, size);
        } catch (q2.a_2 ex) {
            throw new B2.b_2("Cannot read packet bytes from buffer", ex);
        }
        buffer.c = previousPosition;
        return bytes;
    }

    /**
     * Builds the text metrics parameters of a text view, taken from the platform on API 28+.
     */
    public static K.d_2 getTextMetricsParams(Z_2 textView) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 28) {
            return new K.d_2(B.a_2.j(textView));
        }
        TextPaint paint = new TextPaint(textView.getPaint());
        TextDirectionHeuristic heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        int breakStrategy = textView.getBreakStrategy();
        int hyphenationFrequency = textView.getHyphenationFrequency();
        // Password fields are always measured left-to-right.
        if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
            heuristic = TextDirectionHeuristics.LTR;
        } else if (sdk >= 28 && (textView.getInputType() & 0xf) == 3) {
            byte directionality = Character.getDirectionality(
                    B.a_2.c(DecimalFormatSymbols.getInstance(textView.getTextLocale()))[0].codePointAt(0));
            heuristic = directionality != 1 && directionality != 2 ? TextDirectionHeuristics.LTR
                    : TextDirectionHeuristics.RTL;
        } else {
            // Layout direction 1 is right-to-left, where the default first-strong heuristic falls
            // back to RTL instead of LTR.
            boolean rtlLayout = textView.getLayoutDirection() == 1;
            switch (textView.getTextDirection()) {
                case 2:
                    heuristic = TextDirectionHeuristics.ANYRTL_LTR;
                    break;
                case 3:
                    heuristic = TextDirectionHeuristics.LTR;
                    break;
                case 4:
                    heuristic = TextDirectionHeuristics.RTL;
                    break;
                case 5:
                    heuristic = TextDirectionHeuristics.LOCALE;
                    break;
                // TEXT_DIRECTION_FIRST_STRONG_LTR matches the initial FIRSTSTRONG_LTR, so nothing
                // changes.
                case 6:
                    break;
                case 7:
                    heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    break;
                default:
                    if (rtlLayout) {
                        heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    }
                    break;
            }
        }
        return new K.d_2(paint, heuristic, breakStrategy, hyphenationFrequency);
    }

    public static final int getChangeCount(r0.a_2 connection) {
        r0.c_2 statement = connection.Y("SELECT changes()");
        long changes;
        try {
            // changes() reports rows touched by the most recent statement on this same connection,
            // so it must run right after that statement. The long result is narrowed to int.
            statement.N();
            changes = statement.r(0);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                closeStatement(statement, e);
            }
        }
        closeStatement(statement, null);
        return (int) changes;
    }

    public static void writeIntBE(byte[] arr, int value, int off) {
        // The unsigned shifts and byte casts keep the low 8 bits of each part. Four bytes from off
        // must exist.
        arr[off    ] = (byte) (value >>> 24);
        arr[off + 1] = (byte) (value >>> 16);
        arr[off + 2] = (byte) (value >>>  8);
        arr[off + 3] = (byte)  value;
    }

    public static void writeIntLE(byte[] arr, int value, int off) {
        // The lowest byte goes first. Four bytes from off must exist.
        arr[off    ] = (byte)  value;
        arr[off + 1] = (byte) (value >>>  8);
        arr[off + 2] = (byte) (value >>> 16);
        arr[off + 3] = (byte) (value >>> 24);
    }

    public abstract View findViewById(int id);

    public abstract boolean hasView();

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Closes the resource; a failure while closing is added to cause when there is one, else thrown. */
    public static void closeWithSuppressed(AutoCloseable resource, Throwable cause) {
        if (resource == null) return;
        if (cause == null) {
            try {
                resource.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return;
        }
        try {
            resource.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
