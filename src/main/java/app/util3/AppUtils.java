/*
 * Gathers unrelated static helpers: text and byte-array utilities, a dialog for switching color
 * profiles, binding of depot summary rows, storage-volume discovery, a recursive trie writer and a
 * reader that locates a metadata entry inside a memory-mapped binary. None of them keeps state
 * between calls. The storage helpers chain together: findWritableStorage collects candidates from
 * getAppStorageRoots and listStorageVolumes and probes each one with isWritable, which writes and
 * deletes a real file. listDepotFieldIndices produces the type codes that bindDepotRow switches
 * on. writeKeyNodes calls itself once for each subtree it emits.
 */
package app.util3;

import app.export.ExportJob;

import R5.AmountFormatter;
import app.db.tasks.DepotData;
import I3.AppSettings;
import I3.ChartColors;
import I3.ColorUtil;
import I3.ProfileItem;
import app.storage.StorageInfo;
import app.ui.callbacks.BackupClickListener;
import app.ui.callbacks.MultiActionClickListener;
import app.ui.callbacks.ProfileLongClickListener;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.ThemedDialogBuilder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.crypto.tink.shaded.protobuf.r0_2;

import de.obrevik.ausgaben.R;

import app.ledger.G_2;
import app.ledger.H;
import app.ledger.I_2;
import app.ledger.K_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionException;

/**
 * Abstract base that pairs the static helpers below with abstract hooks left to subclasses; the
 * class declares no fields, so the static methods share nothing.
 */
@SuppressWarnings("all")
public abstract class AppUtils implements TableStore {

    public abstract void onStateChanged(boolean z);

    public abstract void onVisibilityChanged(boolean z);

    public abstract boolean d(q.g future, q.c_2 listener);

    public abstract boolean e(q.g future, Object expected, Object value);

    public abstract boolean f(q.g future, q.f_2 expected, q.f_2 value);

    public abstract List resolve(String name, List items);

    public abstract void x(q.f_2 waiter, q.f_2 next);

    public abstract void y(q.f_2 waiter, Thread thread);

    /**
     * Null becomes the empty string. Any run of whitespace collapses to one space and the ends are
     * trimmed. Text longer than 200 characters is cut to 200 with an ellipsis appended, so the
     * result is at most 201 characters long.
     */
    public static String normalizeText(String str) {
        if (str == null) str = "";
        else str = str.replaceAll("\\s+", " ").trim();
        if (str.length() > 200) str = str.substring(0, 200) + "…";
        return str;
    }

    /**
     * Returns at once when blockIfExporting reports a running export. Otherwise it builds one row
     * per profile, in the order getProfiles returns them, inside a scrollable list and shows it as
     * a dialog with only a cancel button.
     */
    public static void showProfileDialog(final Activity activity) {
        if (ExportJob.blockIfExporting(activity)) return;
        final ColorUtil colorUtil = new ColorUtil(activity, 1);
        final LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        // One-element holder shared by every row listener. The listeners are created before the
        // dialog exists, and ref[0] is filled only after the loop, so they can reach the dialog
        // only when they are invoked later.
        final f.j_2[] ref = new f.j_2[1];
        final String activeName = colorUtil.getActiveProfileId();
        final List<ProfileItem> profiles = colorUtil.getProfiles();
        for (final ProfileItem profile : profiles) {
            boolean isActive = profile.id.equals(activeName);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            int hPad = app.util2.AppUtils.dpToPx(activity, 8);
            int vPad = app.util2.AppUtils.dpToPx(activity, 12);
            row.setPadding(hPad, vPad, hPad, vPad);
            row.setClickable(true);
            row.setFocusable(true);
            View colorDot = new View(activity);
            colorDot.setBackground(r0_2.N(profile.color));
            int dotSize = app.util2.AppUtils.dpToPx(activity, 24);
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dotSize, dotSize);
            dotLp.setMarginEnd(app.util2.AppUtils.dpToPx(activity, 16));
            row.addView(colorDot, dotLp);
            TextView nameTv = new TextView(activity);
            // The active profile's name is shown through the profile_active_marker format string;
            // every other profile shows its plain name.
            nameTv.setText(isActive ? activity.getString(R.string.profile_active_marker, profile.name) : profile.name);
            nameTv.setTextSize(16);
            row.addView(nameTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageButton editBtn = new ImageButton(activity);
            editBtn.setImageResource(R.drawable.ic_edit);
            TypedValue tv = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.textColorPrimary, tv, true);
            // resourceId is 0 when the theme attribute does not resolve to a color resource, so
            // the tint falls back to black.
            int colorRes = tv.resourceId != 0 ? tv.resourceId : android.R.color.black;
            editBtn.setColorFilter(activity.getColor(colorRes));
            editBtn.setBackground(null);
            View.OnClickListener backupClickListener = new BackupClickListener(activity, colorUtil, profile, editBtn, ref, 1);
            editBtn.setOnClickListener(backupClickListener);
            row.addView(editBtn);
            // Only inactive rows get a click listener, so tapping the active profile does nothing;
            // the edit button and the long-press listener are attached to every row.
            if (!isActive) {
                MultiActionClickListener multiActionClickListener = new MultiActionClickListener(colorUtil, activity, profile, ref, 3);
                row.setOnClickListener(multiActionClickListener);
            }
            ProfileLongClickListener profileLongClickListener = new ProfileLongClickListener(ref, activity, profile);
            row.setOnLongClickListener(profileLongClickListener);
            container.addView(row);
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(container);
        ThemedDialogBuilder builder = new ThemedDialogBuilder(activity);
        builder.z(R.string.action_switch_profile);
        builder.customView = scrollView;
        ((f.f_2) builder.source).t = scrollView;
        builder.u(android.R.string.cancel, null);
        // The dialog must be stored in ref before show so that any listener fired afterwards finds
        // a non-null ref[0].
        ref[0] = builder.a();
        ref[0].show();
    }

    /**
     * A null prefix gives false, and an empty prefix gives true. The subject must be non-null,
     * because its length is read without a check. For example, {1,2,3} starts with {1,2}, but {1}
     * does not start with {1,2} because of the length test.
     */
    public static boolean bytesStartWith(byte[] subject, byte[] prefix) {
        if (prefix == null)
            return false;
        if (subject.length < prefix.length)
            return false;
        for (int i = 0; i < prefix.length; i++) {
            if (subject[i] != prefix[i])
                return false;
        }
        return true;
    }

    /**
     * Returns germanText when the first locale in the resolved list has language "de", for example
     * de-AT, and defaultText otherwise.
     */
    public static String chooseForGermanLocale(String germanText, String defaultText) {
        I.e_2 locales;
        // On API level 33 and above the list is built from a platform LocaleList. Below that level
        // a static field is read. Both paths fall back to I.e_2.b when their source is null.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            Object bridgeLocales = f.q_2.c();
            if (bridgeLocales != null) {
                LocaleList platformList = N.e_2.e(bridgeLocales);
                I.f_2 adapter = new I.f_2(platformList);
                locales = new I.e_2(adapter);
            } else {
                locales = I.e_2.b;
            }
        } else {
            locales = f.q_2.e_3;
            if (locales == null) locales = I.e_2.b;
        }
        Locale primaryLocale;
        // An empty list falls back to the JVM default locale.
        if (locales.a.a.isEmpty()) {
            primaryLocale = Locale.getDefault();
        } else {
            primaryLocale = locales.a.a.get(0);
        }
        return primaryLocale != null && "de".equals(primaryLocale.getLanguage()) ? germanText : defaultText;
    }

    /**
     * Only a value above 1 from the r2 lookup, whose default is -1, wraps the stream. With the
     * default the stream is returned unchanged.
     */
    public static OutputStream maybeWrapStream(OutputStream stream, d3.d_2 request) {
        int compressionLevel = request.m0(d3.j_2.r2, null, -1);
        if (compressionLevel > 1) {
            // The W value, default 1, is capped at 32. A lookup of 50 therefore passes 32, and a
            // lookup of 4 passes 4.
            int maxOutstanding = Math.min(request.m0(d3.j_2.W, null, 1), 32);
            int windowBits = request.m0(d3.j_2.A, null, 8);
            int strategy = request.m0(d3.j_2.Y, null, 1);
            return new e3.j_2(stream, compressionLevel, maxOutstanding, windowBits, strategy);
        }
        return stream;
    }

    public static final void logFormatted(G4.a_2 messageFactory, G4.c_2 logContext, String level) {
        String message = messageFactory.a;
        String loggerName = logContext.b;
        // The level is left-aligned and padded to 22 characters, so "INFO" becomes "INFO" followed
        // by 18 spaces, which lines up the message column. The whole line is passed to a
        // fine-level call.
        String paddedLevel = String.format("%-22s", level);
        G4.e_2.i.fine(loggerName + " " + paddedLevel + ": " + message);
    }

    /**
     * Each type code fills the label and value from one DepotData field. Codes 1 to 5 select fixed
     * labels. Any other code, including 0, uses the color argument as the label text and shows
     * currentValue.
     */
    public static void bindDepotRow(ScaledFontActivity activity, TextView labelView, TextView valueView, DepotData summary, int type, String color) {
        TypedValue tv = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.textColorPrimary, tv, true);
        int colorRes = tv.resourceId != 0 ? tv.resourceId : android.R.color.black;
        int primaryTextColor = activity.getColor(colorRes);
        switch (type) {
            case 1:
                labelView.setText(activity.getString(R.string.depot_buys));
                valueView.setText(AmountFormatter.formatAmount(ChartColors.currency, summary.buys));
                valueView.setTextColor(primaryTextColor);
                return;
            case 2:
                labelView.setText(activity.getString(R.string.depot_sells));
                valueView.setText(AmountFormatter.formatAmount(ChartColors.currency, summary.sells));
                valueView.setTextColor(primaryTextColor);
                return;
            case 3:
                // The dividend amount is the same in both cases; only the label changes, following
                // the gross-dividends setting.
                boolean showGross = new AppSettings(activity).showsGrossDividends();
                labelView.setText(activity.getString(showGross ? R.string.depot_dividends_gross : R.string.depot_dividends_net));
                valueView.setText(AmountFormatter.formatAmount(ChartColors.currency, summary.dividends));
                valueView.setTextColor(primaryTextColor);
                return;
            case 4:
                labelView.setText(activity.getString(R.string.depot_net_invested));
                valueView.setText(AmountFormatter.formatAmount(ChartColors.currency, summary.netInvested));
                valueView.setTextColor(primaryTextColor);
                return;
            case 5:
                // Zero counts as a gain. The value text is the percentage with exactly two
                // decimals in parentheses, followed by the formatted amount, and it is tinted
                // green for a gain and red for a loss.
                boolean isGain = summary.gainLoss >= 0;
                labelView.setText(activity.getString(isGain ? R.string.depot_gain : R.string.depot_loss));
                String pctStr = AmountFormatter.formatDecimal(summary.gainLossPercent, 2, 2);
                valueView.setText("(" + pctStr + " %) " + AmountFormatter.formatAmount(ChartColors.currency, summary.gainLoss));
                int plColor = activity.getColor(isGain ? R.color.green : R.color.red);
                valueView.setTextColor(plColor);
                return;
            default:
                labelView.setText(color);
                valueView.setText(AmountFormatter.formatAmount(ChartColors.currency, summary.currentValue));
                valueView.setTextColor(primaryTextColor);
        }
    }

    // Serializes a trie of the sorted keys in [start, end) into the buffer.
    public static void writeKeyNodes(long position, Q4.g root, int byteIndex, ArrayList<Q4.j_2> keys, int start, int end, ArrayList<Integer> values) {
        // The range [start, end) must be non-empty, and every key's b() must be at least
        // byteIndex; otherwise IllegalArgumentException is thrown before anything is emitted.
        if (start >= end) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        for (int i = start; i < end; i++) {
            if (keys.get(i).b() < byteIndex) {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        Q4.j_2 firstKey = keys.get(start);
        Q4.j_2 lastKey = keys.get(end - 1);
        int childCount;
        int storedValue;
        // When the first key's b() equals byteIndex, that key ends at this node. Its value becomes
        // the stored value, and the rest of the node is built from start+1. Otherwise -1 is
        // stored.
        if (byteIndex == firstKey.b()) {
            int childPos = start + 1;
            storedValue = values.get(start);
            firstKey = keys.get(childPos);
            childCount = childPos;
        } else {
            storedValue = -1;
            childCount = start;
        }
        // The keys are sorted, so when the first and last key agree at byteIndex, all keys in the
        // range agree there. That case emits a run node whose header is the negative run length;
        // any disagreement emits a branch node headed by a positive edge count.
        if (firstKey.e(byteIndex) == lastKey.e(byteIndex)) {
            int prefixLen = Math.min(firstKey.b(), lastKey.b());
            int common = 0;
            // Counts the positions, from byteIndex up to the shorter of the two b() values, where
            // the first and last keys are equal. For "abcx" and "abcz" from index 0 the count is
            // 3.
            for (int i = byteIndex; i < prefixLen; i++) {
                if (firstKey.e(i) == lastKey.e(i)) common++;
                else break;
            }
            // The subtree starts after the entries this node hands to m0: two header entries,
            // common label entries and one child entry, added to root.d / 4.
            long subTreeOffset = position + ((root.d / 4) + 2 + common + 1);
            root.m0(-common);
            root.m0(storedValue);
            // end2 is the index just past the shared run. The recursion continues from there.
            int end2 = byteIndex + common;
            for (int i = byteIndex; i < end2; i++) {
                root.m0(firstKey.e(i) & 0xff);
            }
            // If a single key remains, its b() must equal end2 and its value is emitted in place
            // of a child reference. If its b() differs, IllegalStateException is thrown.
            if (childCount + 1 == end) {
                if (end2 != keys.get(childCount).b()) {
                    throw new IllegalStateException("Check failed.");
                }
                root.m0(values.get(childCount));
            } else {
                Q4.g branch = new Q4.g();
                // Child references are emitted as negative numbers, which keeps them apart from
                // the header's stored value and from plain values. The referenced offset is
                // subTreeOffset plus whatever branch already holds.
                root.m0((int) ((branch.d / 4) + subTreeOffset) * -1);
                writeKeyNodes(subTreeOffset, branch, end2, keys, childCount, end, values);
                root.j0(branch);
            }
        } else {
            // Counts distinct labels at byteIndex by comparing neighbours. With labels a, a, b, c,
            // only the a/b and b/c changes add an edge, so nedges is 3.
            int nedges = 1;
            for (int i = childCount + 1; i < end; i++) {
                if (keys.get(i - 1).e(byteIndex) != keys.get(i).e(byteIndex)) {
                    nedges++;
                }
            }
            // A branch node hands m0 two header entries, then nedges labels, then nedges child
            // entries, which gives the 2 + nedges*2 offset.
            long subTreeOffset = position + ((root.d / 4) + 2 + nedges * 2);
            root.m0(nedges);
            root.m0(storedValue);
            int start_ = childCount;
            // Each label is emitted once, at the first key of its group, in sorted order.
            for (int i = start_; i < end; i++) {
                int label = keys.get(i).e(byteIndex);
                if (i == start_ || label != keys.get(i - 1).e(byteIndex)) {
                    root.m0(label & 0xff);
                }
            }
            Q4.g branch = new Q4.g();
            // Walks the range in groups of keys sharing one label. Each group's child is emitted
            // in the same order as the labels above, so the i-th child entry belongs to the i-th
            // label.
            while (start_ < end) {
                int currentLabel = keys.get(start_).e(byteIndex);
                int childStart = start_;
                int childEnd = end;
                int scan = start_ + 1;
                while (scan < end) {
                    if (currentLabel != keys.get(scan).e(byteIndex)) {
                        childEnd = scan;
                        break;
                    }
                    scan++;
                }
                // A group holding a single key whose b() is byteIndex + 1 ends right after its
                // label, so its value is inlined in place of a subtree.
                if (childStart + 1 == childEnd && byteIndex + 1 == keys.get(childStart).b()) {
                    root.m0(values.get(childStart));
                } else {
                    // Every subtree goes into one shared branch object. branch.d / 4 therefore
                    // shifts each later sibling's reference past the children already written.
                    root.m0((int) ((branch.d / 4) + subTreeOffset) * -1);
                    writeKeyNodes(subTreeOffset, branch, byteIndex + 1, keys, childStart, childEnd, values);
                }
                start_ = childEnd;
            }
            // All child subtrees are appended after this node's own entries, matching the offsets
            // computed from subTreeOffset.
            root.j0(branch);
        }
    }

    /**
     * Returns null for null input; otherwise it returns a new array of the same length, so later
     * changes to either array do not affect the other.
     */
    public static byte[] copyBytes(byte[] src) {
        if (src == null)
            return null;
        byte[] rv = new byte[src.length];
        System.arraycopy(src, 0, rv, 0, src.length);
        return rv;
    }

    /**
     * The task runs directly, without the dispatch below, when db.l(), db.n() and db.m() all hold,
     * or when the context has no I_2.c element.
     */
    public static final Object runInTransaction(app.ledger.E_2 db, c4.l_2 task, T3.d_2 context) {
        if (db.l() && db.n() && db.m()) {
            return task.h(context);
        }
        Object transactionElement = context.g().k(I_2.c);

        if (transactionElement == null) {
            return task.h(context);
        }

        G_2 continuation = new G_2(null, task);
        K_2 debitTxUtils = (K_2) context.g().k(K_2.d);

        T3.f_2 interceptor = null;
        if (debitTxUtils != null) {
            interceptor = debitTxUtils.c;
        }

        // When the context carries a K_2 element with a non-null c, the call is handed to l4.y_2.p
        // and the executor path is skipped.
        if (interceptor != null) {
            return l4.y_2.p(interceptor, continuation, context);
        }
        // Otherwise the continuation is submitted to db.c. A RejectedExecutionException does not
        // escape: it is wrapped in an IllegalStateException and passed to cancellable.q.
        // cancellable.u() is returned on both paths.
        l4.f_2 cancellable = new l4.f_2(1, L4.d_2.A(context));
        cancellable.v();
        try {
            f.o_2 executor = db.c;
            executor.execute(new J.k_2(cancellable, db, continuation));
        } catch (RejectedExecutionException e) {
            cancellable.q(new IllegalStateException("Unable to acquire a thread to perform the database transaction.", e));
        }
        return cancellable.u();
    }

    /**
     * A null argument yields a copy of the other array, and both null yields null. Otherwise the
     * result is b1's bytes followed by b2's: {1,2} and {3} give {1,2,3}.
     */
    public static byte[] concatBytes(byte[] b1, byte[] b2) {
        if (b1 == null) {
            return copyBytes(b2);
        }
        if (b2 == null) {
            return copyBytes(b1);
        }
        byte[] rv = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, rv, 0, b1.length);
        System.arraycopy(b2, 0, rv, b1.length, b2.length);
        return rv;
    }

    /**
     * Returns false if a is null or only b is null, and true for the same reference. Otherwise
     * every pair up to the shorter length is compared without an early exit.
     */
    public static boolean constantTimeEquals(byte[] a, byte[] b) {
        if (a == null) {
            return false;
        }
        if (a == b) {
            return true;
        }
        if (b == null) {
            return false;
        }
        int minLen = a.length < b.length ? a.length : b.length;
        // A length mismatch alone makes diff non-zero, so arrays of different lengths never
        // compare equal even when one is a prefix of the other.
        int diff = a.length ^ b.length;
        for (int i = 0; i != minLen; i++) {
            diff |= a[i] ^ b[i];
        }
        // b[i] ^ ~b[i] is always -1. This loop only keeps the running time tied to b's length; it
        // never turns an unequal result into an equal one.
        for (int i = minLen; i < b.length; i++) {
            diff |= b[i] ^ ~b[i];
        }
        return diff == 0;
    }

    /**
     * int[] values are widened into a new long[]. A long[] is returned as the same instance, not
     * copied. Any other value, including null, gives null.
     */
    public static long[] toLongArray(Serializable object) {
        if (object instanceof int[]) {
            int[] cast = ((int[]) object);
            long[] array = new long[cast.length];
            for (int i = 0; i < cast.length; i++) array[i] = cast[i];
            return array;
        }
        if (object instanceof long[])
            return ((long[]) object);
        return null;
    }

    /**
     * Rounds to the nearest unit by adding half a unit before dividing, and subtracting half for
     * negatives. The result is right-aligned in 6 characters. For example, 1,500,000 ns gives
     * (1500000+500000)/1000000 = 2, shown as "  2 ms". 999,499 ns stays at 999 µs, while 999,500
     * ns becomes 1 ms.
     */
    public static final String formatDuration(long nanos) {
        if (nanos <= -999500000) {
            return String.format("%6s", (nanos - 500000000) / 1000000000 + " s ");
        } else if (nanos <= -999500) {
            return String.format("%6s", (nanos - 500000) / 1000000 + " ms");
        } else if (nanos <= 0) {
            return String.format("%6s", (nanos - 500) / 1000 + " µs");
        } else if (nanos < 999500) {
            return String.format("%6s", (nanos + 500) / 1000 + " µs");
        } else if (nanos < 999500000) {
            return String.format("%6s", (nanos + 500000) / 1000000 + " ms");
        } else {
            return String.format("%6s", (nanos + 500000000) / 1000000000 + " s ");
        }
    }

    /**
     * Matching is exact and case-sensitive, so "HTTP/1.1" throws. Any unlisted text raises
     * IOException carrying the text.
     */
    public static D4.s_2 parseProtocol(String protocol) throws IOException {
        if (protocol.equals("http/1.0")) {
            return D4.s_2.HTTP_1_0;
        } else if (protocol.equals("http/1.1")) {
            return D4.s_2.HTTP_1_1;
        } else if (protocol.equals("h2_prior_knowledge")) {
            return D4.s_2.H2_PRIOR_KNOWLEDGE;
        } else if (protocol.equals("h2")) {
            return D4.s_2.HTTP_2;
        } else if (protocol.equals("spdy/3.1")) {
            return D4.s_2.SPDY_3;
        } else if (protocol.equals("quic")) {
            return D4.s_2.QUIC;
        } else {
            throw new IOException("Unexpected protocol: " + protocol);
        }
    }

    /**
     * Returns the writable, non-read-only candidate with the largest size, or null if there is
     * none. A later candidate wins only on a strictly larger size, so on a tie the first one is
     * kept. Each probe writes a file.
     */
    public static StorageInfo findWritableStorage(Context context) {
        List<StorageInfo> candidates;
        // From API level 29 only the app's own directories are used when a context is given;
        // without a context the volume scan is used instead.
        if (Build.VERSION.SDK_INT >= 29) {
            if (context != null) {
                candidates = getAppStorageRoots(context);
            } else {
                candidates = listStorageVolumes();
            }
        } else {
            // Below API level 29 the app directories are added after the scanned volumes, once
            // removeAll has dropped those that compare equal to a scanned entry.
            ArrayList<StorageInfo> all = listStorageVolumes();
            if (context != null) {
                ArrayList<StorageInfo> scoped = getAppStorageRoots(context);
                scoped.removeAll(all);
                all.addAll(scoped);
            }
            candidates = all;
        }
        StorageInfo best = null;
        for (int i = 0; i < candidates.size(); i++) {
            StorageInfo v = candidates.get(i);
            if (v.readOnly) continue;
            if (!isWritable(new File(v.path))) continue;
            if (best == null || best.size < v.size) {
                best = v;
            }
        }
        return best;
    }

    public static ArrayList<StorageInfo> getAppStorageRoots(Context context) {
        ArrayList<StorageInfo> sortedVolumes = new ArrayList<>();
        // The internal files directory always comes first. It is followed by every external files
        // directory that is currently mounted; null entries and any other storage state are
        // skipped.
        sortedVolumes.add(new StorageInfo(context.getFilesDir().getAbsolutePath(), true, false, -1));
        ArrayList<File> mounted = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) continue;
            String state = Environment.getStorageState(dir);
            if (!Environment.MEDIA_MOUNTED.equals(state)) continue;
            mounted.add(dir);
        }
        for (File dir : mounted) {
            sortedVolumes.add(new StorageInfo(dir.getAbsolutePath(), false, false, -1));
        }
        return sortedVolumes;
    }

    /**
     * Builds the list in a fixed order: the primary external storage when it is mounted, then
     * vold-backed mounts from /proc/mounts, then writable directories from environment variables
     * and other sources whose paths are not already present.
     */
    public static ArrayList<StorageInfo> listStorageVolumes() {
        ArrayList<StorageInfo> volumes = new ArrayList<>();
        String primaryPath = "";
        try {
            primaryPath = Environment.getExternalStorageDirectory() != null
                    ? Environment.getExternalStorageDirectory().getPath()
                    : "";
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        boolean primaryRemovable;
        // Each Environment query is wrapped separately so that a failure falls back to a fixed
        // value: false for the removable and mounted flags, and true for read-only.
        try {
            primaryRemovable = !Environment.isExternalStorageRemovable();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            primaryRemovable = false;
        }
        boolean primaryMounted;
        try {
            String state = Environment.getExternalStorageState();
            primaryMounted = Environment.MEDIA_MOUNTED.equals(state) || "mounted_ro".equals(state);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            primaryMounted = false;
        }
        boolean primaryReadOnly;
        try {
            primaryReadOnly = Environment.getExternalStorageState().equals("mounted_ro");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            primaryReadOnly = true;
        }
        // A primary volume mounted read-write or read-only is added; in any other state it is left
        // out.
        StorageInfo primary = primaryMounted
                ? new StorageInfo(primaryPath, primaryRemovable, primaryReadOnly, -1)
                : null;
        if (primary != null) volumes.add(primary);

        String primaryRealPath = primary != null ? primary.path : "";
        ArrayList<StorageInfo> sortedVolumes = new ArrayList<StorageInfo>();
        HashSet<String> mapPathsOfVolumes;
        BufferedReader bufferedReader = null;
        try {
            // Numbers the vold volumes found in this pass in order, starting at 1.
            int totalVolumeCount = 1;
            mapPathsOfVolumes = new HashSet<String>();
            bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));
            Log.d("StorageUtils", "/proc/mounts");
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                Log.d("StorageUtils", line);
                // /proc/mounts lines hold device, mount point, type and options separated by
                // spaces. The second field, read into device, is really the mount point, and the
                // fourth gives the "ro" flag.
                if (line.contains("vfat") || line.contains("/mnt")) {

                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    tokens.nextToken();
                    String device = tokens.nextToken();

                    // Each mount point is handled once. The primary path is recorded and skipped
                    // so that it is not listed a second time.
                    if (mapPathsOfVolumes.contains(device)) continue;

                    tokens.nextToken();
                    String[] flags = tokens.nextToken().split(",");
                    List<String> flagList = Arrays.asList(flags);
                    boolean readonly = flagList.contains("ro");

                    if (device.equals(primaryRealPath)) {
                        mapPathsOfVolumes.add(primaryRealPath);
                        continue;
                    }
                    if (line.contains("/dev/block/vold")) {
                        // Skip secure, app container and virtual mounts
                        if (line.contains("/mnt/secure")
                                || line.contains("/mnt/asec")
                                || line.contains("/mnt/obb")
                                || line.contains("/dev/mapper")
                                || line.contains("tmpfs")) {
                            continue;
                        }
                        // The path is recorded before the existence check, so a missing directory
                        // is not rechecked when it appears again in a later line.
                        mapPathsOfVolumes.add(device);
                        if (!new File(device + File.separator).exists()) continue;
                        sortedVolumes.add(new StorageInfo(
                                device,
                                false, readonly,
                                totalVolumeCount++));
                    }
                }
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        volumes.addAll(sortedVolumes);
        HashSet<File> candidateDirs = new HashSet<File>();
        HashSet<File> knownDirs = new HashSet<File>();

        // Paths from EXTERNAL_STORAGE and SECONDARY_STORAGE, the second split on the path
        // separator, become candidates only if the write probe succeeds. File drops the appended
        // trailing separator, so later path comparisons still match.
        String env1 = System.getenv("EXTERNAL_STORAGE");
        if (env1 != null) {
            knownDirs.add(new File(env1 + File.separator));
        }

        String env2 = System.getenv("SECONDARY_STORAGE");
        if (env2 != null) {
            for (String path : env2.split(File.pathSeparator)) {
                knownDirs.add(new File(path + File.separator));
            }
        }

        for (File possibleDir : knownDirs) {
            if (isWritable(possibleDir)) {
                candidateDirs.add(possibleDir);
            }
        }

        if (Environment.getExternalStorageDirectory() != null) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (isWritable(externalStorageDirectory)) {
                candidateDirs.add(externalStorageDirectory);
            }
        }

        // Both lists start with /mnt/sdcard. list1 collects mount points of vold block devices
        // from /proc/mounts, and list2 collects the third field of dev_mount lines in vold.fstab.
        HashMap<String, File> map = new HashMap<>();
        ArrayList<String> list1 = new ArrayList<>(10);
        ArrayList<String> list2 = new ArrayList<>(10);
        list1.add("/mnt/sdcard");
        list2.add("/mnt/sdcard");

        Scanner scanner = null;
        try {
            File proc = new File("/proc/mounts");
            if (proc.exists()) {
                scanner = new Scanner(proc);
                while (scanner.hasNext()) {
                    String line = scanner.nextLine();
                    if (line.startsWith("/dev/block/vold/")) {
                        String path = line.split(" ")[1];
                        if (!path.equals("/mnt/sdcard")) {
                            list1.add(path);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                try {
                    scanner.close();
                } catch (Exception e2) {
                }
            }
        }

        scanner = null;

        try {
            File storageFstab = new File("/system/etc/vold.fstab");
            if (storageFstab.exists()) {
                scanner = new Scanner(storageFstab);
                while (scanner.hasNext()) {
                    String line = scanner.nextLine();
                    if (line.startsWith("dev_mount")) {
                        String path = line.split(" ")[2];
                        // Any text from the first colon onward is dropped from the fstab path
                        // before it is compared.
                        if (path.contains(":")) {
                            path = path.substring(0, path.indexOf(":"));
                        }
                        if (!path.equals("/mnt/sdcard")) {
                            list2.add(path);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                try {
                    scanner.close();
                } catch (Exception e2) {
                }
            }
        }

        // Keeps in list1 only the paths also found in list2. The index is stepped back after each
        // removal so that the shifted element is not skipped.
        for (int i = 0; i < list1.size(); i++) {
            String dir = list1.get(i);
            if (!list2.contains(dir)) {
                list1.remove(i);
                i--;
            }
        }

        list2.clear();
        ArrayList<String> listOfDirectories = new ArrayList<>(10);
        for (String dir : list1) {
            File anotherBigDir = new File(dir);
            if (anotherBigDir.exists() && anotherBigDir.isDirectory() && anotherBigDir.canWrite()) {
                File[] files = anotherBigDir.listFiles();
                // Fingerprints an existing, writable directory by the name hash and length of each
                // child. A directory whose fingerprint matches one seen earlier is taken as the
                // same storage under another path and skipped.
                StringBuilder stringBuilder = new StringBuilder("[");
                if (files != null) {
                    for (File file : files) {
                        stringBuilder.append(file.getName().hashCode()).append(":").append(file.length()).append(", ");
                    }
                }
                stringBuilder.append("]");
                if (!listOfDirectories.contains(stringBuilder.toString())) {
                    // Keys are "sdCard" for the first directory, "externalSdCard" for the second
                    // and "sdCard_2", "sdCard_3" and so on after that. Only the values are used
                    // later.
                    String key = "sdCard_" + map.size();
                    if (map.size() == 0) {
                        key = "sdCard";
                    } else if (map.size() == 1) {
                        key = "externalSdCard";
                    }
                    listOfDirectories.add(stringBuilder.toString());
                    map.put(key, anotherBigDir);
                }
            }
        }

        for (File bigDir : map.values()) {
            if (isWritable(bigDir)) {
                candidateDirs.add(bigDir);
            }
        }

        // Candidates come from a HashSet, so they are appended in no fixed order. One whose
        // absolute path already appears in the list is skipped.
        outer: for (File candidate : candidateDirs) {
            for (StorageInfo existing : volumes) {
                if (existing.path.equals(candidate.getAbsolutePath())) {
                    continue outer;
                }
            }
            volumes.add(new StorageInfo(candidate.getAbsolutePath(), false, false, -1));
        }

        return volumes;
    }

    /**
     * Null hashes to 0. Otherwise the hash starts at length + 1 and folds bytes from last to first
     * as h*257 ^ byte, with each byte sign-extended. For {1}: 2*257 = 514, and 514 ^ 1 = 515.
     */
    public static int hashBytes(byte[] bytes) {
        if (bytes == null)
            return 0;
        int h = bytes.length + 1;
        int i = bytes.length;
        while (--i >= 0)
            h = (h * 257) ^ bytes[i];
        return h;
    }

    /**
     * True for any input type other than TYPE_NULL, which is 0.
     */
    public static boolean hasInputType(EditText editText) {
        return editText.getInputType() != EditorInfo.TYPE_NULL;
    }

    /**
     * Tests a directory by creating a file with a random UUID name in it, writing two bytes to it
     * and deleting it. Any Throwable along the way counts as not writable. Both outcomes are
     * logged.
     */
    public static boolean isWritable(File file) {
        try {
            File f = new File(file.getAbsolutePath() + File.separator + UUID.randomUUID().toString());
            FileOutputStream fileOutputStream = new FileOutputStream(f);
            fileOutputStream.write("hi".getBytes());
            fileOutputStream.close();
            f.delete();
            Log.i("StorageUtils", file.getAbsolutePath() + " is writable");
            return true;
        } catch (Throwable throwable) {
            Log.i("StorageUtils", file.getAbsolutePath() + " is NOT writable");
            return false;
        }
    }

    /**
     * Types 0, 1, 4 and 5 are always listed. 2 is listed only when sells is non-zero and 3 only
     * when dividends is non-zero. These are the codes bindDepotRow switches on, and 0 reaches its
     * default branch.
     */
    public static ArrayList<Integer> listDepotFieldIndices(DepotData summary) {
        ArrayList<Integer> fieldIndices = new ArrayList<>();
        fieldIndices.add(0);
        fieldIndices.add(1);

        if (summary.sells != 0)
            fieldIndices.add(2);

        if (summary.dividends != 0)
            fieldIndices.add(3);

        fieldIndices.add(4);
        fieldIndices.add(5);
        return fieldIndices;
    }

    public static void scanParentViews(EditorInfo editorInfo, InputConnection inputConnection, TextView textView) {
        if (inputConnection != null && editorInfo.hintText == null) {
            ViewParent parent = textView.getParent();
            while (parent instanceof View) {
                parent = parent.getParent();
            }
        }
    }

    /**
     * db.a() and db.b() run before db.h is read. A null value from db.h falls back to T3.j_2.c;
     * any other value must be a T3.i_2, or the cast throws.
     */
    public static final Object runInDatabase(app.ledger.E_2 db, boolean readOnly, boolean inTransaction, c4.l_2 block) {
        db.a();
        db.b();

        final Object o = db.h.get();
        return H.B(new o0.d_2(o == null ? T3.j_2.c : (T3.i_2) o, db, inTransaction, readOnly, block, null));
    }

    // Finds the "meta" table and returns the emoji metadata entry it points to.
    public static Y.b_2 parseMetadata(MappedByteBuffer originalBuffer) throws IOException {
        // duplicate gives an independent position, so the caller's buffer is not moved. Setting
        // big-endian explicitly keeps the header reads independent of the source buffer's byte
        // order.
        ByteBuffer buffer = originalBuffer.duplicate();
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.position(buffer.position() + 4);

        // The table count is read as an unsigned 16-bit value. More than 100 entries is rejected
        // as unreadable.
        int headerCount = buffer.getShort() & 0xffff;
        if (headerCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        buffer.position(buffer.position() + 6);

        long position = -1;
        // Each record is 16 bytes: a tag, 4 skipped bytes, an unsigned 32-bit offset and 4 more
        // skipped bytes. The first matching tag ends the search.
        for (int i = 0; i < headerCount; i++) {
            int headerValue = buffer.getInt();
            buffer.position(buffer.position() + 4);
            long j = buffer.getInt() & 4294967295L;
            buffer.position(buffer.position() + 4);
            if (1835365473 == headerValue) {
                position = j;
                break;
            }
        }

        if (position != -1) {
            // The arithmetic reduces to moving to the absolute table offset.
            buffer.position(((int) (position - ((long) buffer.position()))) + buffer.position());
            buffer.position(buffer.position() + 12);
            // Past a 12-byte header, the item count is read as unsigned. Each item is 12 bytes: an
            // id, an offset relative to the table start and an ignored int.
            long itemCount = buffer.getInt() & 4294967295L;
            for (int i = 0; i < itemCount; i++) {
                int infoId = buffer.getInt();
                long offset = ((long) buffer.getInt()) & 4294967295L;
                buffer.getInt();
                // The first item matching either accepted id wins, and its data is read from table
                // start plus the item offset.
                if (1164798569 == infoId || 1701669481 == infoId) {
                    buffer.position((int) (offset + position));
                    Y.b_2 info = new Y.b_2();
                    // From here on the data is little-endian. The shared buffer stored in info
                    // keeps this order.
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    int int2 = buffer.getInt(buffer.position());
                    // The int at the item start is an offset forward to a second location,
                    // subOffset. info.d is reached by subtracting the signed int stored at
                    // subOffset, and the short at info.d is saved. For example, item at 1000 with
                    // int 12 gives subOffset 1012; an int 8 stored there gives d = 1004.
                    int subOffset = buffer.position() + int2;
                    info.f = buffer;
                    info.c = subOffset;
                    info.d = subOffset - buffer.getInt(subOffset);
                    info.e = ((ByteBuffer) info.f).getShort(info.d);
                    return info;
                }
            }
        }
        // Reached when no table has the wanted tag or no item in it has an accepted id.
        throw new IOException("Cannot read metadata.");
    }
}
