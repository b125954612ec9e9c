/*
 * Gathers unrelated helpers for views, preferences, networking, PDF fonts and SQLite schema reads
 * behind one abstract class, whose subclasses supply the intent, margin, animation and
 * result-decoding hooks. Theming starts at applyThemeColors, which picks a color, derives a text
 * color with contrastingTextColor and walks the view tree through the recursive applyTint, which
 * uses withTintColor for switches. toCanonicalHost hands any host containing a colon to
 * decodeIpv6, and decodeIpv6 passes failures through rethrowUnchecked. The shared state is a set
 * of static fields: some cache reflective lookups, and one flag turns off the transition-alpha
 * path after its first NoSuchMethodError.
 */
package app.ui.util;

import transition.ViewUtilsCompat;

import app.db.tasks.DispatchTask;
import app.db.tasks.PlacesStore;
import app.db.tasks.ResourceCache;
import app.db.tasks.TaggedDelegate;
import app.db.tasks.TransactionRepository;

import I3.AppSettings;
import I3.ColorUtil;
import I3.ProfileItem;

import app.ui.callbacks.DialogClickListener;
import app.ui.callbacks.BackgroundTask;
import app.ui.callbacks.PickerTextListener;
import app.ui.callbacks.TextInputListener;
import app.ui.callbacks.ThemedDialogBuilder;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Trace;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import buffer.DataBuffer;

import closing.ResourceCloser;

import collections.CollectionOps;
import collections.CollectionSizes;
import collections.GrowableList;

import colors.ColorMixer;


import compare.KeyComparator;

import continuations.ContinuationBase;

import dispatch.DispatchedResume;

import drawable.DrawableProvider;

import app.http.NotificationLearner;

import functions.BalanceAccountLoader;

import jobs.CoroutineJob;

import functions.ListBuilders;

import net.NetUtil;

import pdf.cos.PdfDictionary;
import pdf.cos.PdfName;
import pdf.cos.PdfObject;

import pdf.font.MultipleMasterType1Font;
import pdf.font.PdfFont;
import pdf.font.TrueTypeFont;
import pdf.font.Type0Font;
import pdf.font.Type1CompactFont;
import pdf.font.Type1Font;
import pdf.font.Type3Font;

import schema.ForeignKeySequence;
import schema.IndexInfo;

import sqlite.SqlConnection;
import sqlite.SqlStatement;

import text.CharsetConstants;
import text.StringChecks;
import text.StringSearch;

import tracing.TraceApi29;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.crypto.tink.shaded.protobuf.r0_2;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.PickerTextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.IDN;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class ViewUtils {

    /**
     * Starts true and is set false for the rest of the process once ViewUtilsCompat throws
     * NoSuchMethodError, so later alpha calls go straight to the plain View alpha methods.
     */
    public static boolean useCompatAlpha = true;
    /**
     * Holds the reflected private mViewFlags field of View, or null when the lookup failed; it is
     * only valid once viewFlagsFetched is true.
     */
    public static Field viewFlagsField;
    /**
     * Set true after the first lookup attempt whether or not it succeeded, so a missing field is
     * looked up only once and never retried.
     */
    public static boolean viewFlagsFetched;
    /**
     * Holds the value of the TRACE_TAG_APP constant, read by reflection together with
     * isTagEnabledMethod and passed to it on each call.
     */
    public static long traceTagApp;
    /**
     * Holds the cached isTagEnabled(long) method of Trace; null means the reflective lookup has
     * not yet succeeded, so isTraceEnabled tries it again.
     */
    public static Method isTagEnabledMethod;

    /**
     * Abstract hooks that each subclass implements; this class never calls them itself.
     */
    public abstract int getApiLevel();

    public abstract Intent createIntent(Context dialogHolder, Object obj);

    public abstract int getMarginForView(View view, ViewGroup.MarginLayoutParams marginLayoutParams);

    public abstract ViewPropertyAnimator animateProperty(View view, int deviceForTasks);

    public abstract Object decodeResult(int resultCode, Intent intent);

    /**
     * Default hook that returns null; subclasses may override it to supply a helper.
     */
    public TaggedDelegate createHelper(Context dialogHolder, Object obj) {
        return null;
    }

    /**
     * Builds and shows the tag picker dialog. The current text lives in a one-element array so the
     * row renderer, the text listener and the positive button all read and change the same value.
     * The refresher array lets the text listener rerun the row renderer after it is created. The
     * rows are rendered once before the dialog is shown, so the list is filled when it first
     * appears. A null str starts the selection as an empty string.
     */
    public static void showTagsDialog(Activity activity, List list, ArrayList arrayList, String str, TextInputListener textInputListener) {
        String[] selection = {str == null ? "" : str};
        View content = activity.getLayoutInflater().inflate(2131492949, (ViewGroup) null, false);
        LinearLayout linearLayout = (LinearLayout) content.findViewById(2131297196);
        PickerTextView pickerTextView = (PickerTextView) content.findViewById(2131296707);
        Runnable[] refresher = new Runnable[1];
        BackgroundTask renderRows = new BackgroundTask(linearLayout, selection, activity, refresher, pickerTextView, list, arrayList, 4);
        // The renderer must be stored here before the text listener is attached, or a text change
        // could run a null refresher.
        refresher[0] = renderRows;
        renderRows.run();
        r0_2.w(pickerTextView, new PickerTextListener(selection, pickerTextView, refresher));
        ThemedDialogBuilder themedDialogBuilder = new ThemedDialogBuilder(activity);
        themedDialogBuilder.setMessageRes(R.string.tags_dialog_title);
        themedDialogBuilder.customView = content;
        ((f.f_2) themedDialogBuilder.source).t = content;
        themedDialogBuilder.setNegativeAction(android.R.string.cancel, null);
        // The positive action is built with the caller's listener and the shared selection array,
        // so it sees whatever the rows and the text field last wrote there.
        themedDialogBuilder.setPositiveAction(R.string.tags_done, new DialogClickListener(textInputListener, 6, selection));
        themedDialogBuilder.show();
    }

    /**
     * Writes a visibility value straight into View's private flags field by reflection. -13 is
     * ~12, so flags & -13 clears the bits worth 4 and 8, the bits View.INVISIBLE (4) and View.GONE
     * (8) use, and the OR then sets the new value. Example: flags 0x1C and visibility 0 give 0x10.
     * If the field can't be found, the lookup is logged once and every later call does nothing.
     */
    public void setViewFlags(View view, int visibility) {
        if (!viewFlagsFetched) {
            try {
                Field declaredField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField = declaredField;
                declaredField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
            }
            viewFlagsFetched = true;
        }
        Field field = viewFlagsField;
        if (field != null) {
            try {
                int flags = field.getInt(view);
                viewFlagsField.setInt(view, visibility | (flags & (-13)));
            } catch (IllegalAccessException e) {
            }
        }
    }

    /**
     * Uses the transition alpha from ViewUtilsCompat while that path works. The first
     * NoSuchMethodError turns the path off for all later calls and falls back to View.getAlpha.
     */
    public float getAlphaCompat(View view) {
        if (useCompatAlpha) {
            try {
                return ViewUtilsCompat.getTransitionAlpha(view);
            } catch (NoSuchMethodError e) {
                useCompatAlpha = false;
            }
        }
        return view.getAlpha();
    }

    /**
     * Follows the same rule as getAlphaCompat: a NoSuchMethodError switches this and every later
     * call to View.setAlpha.
     */
    public void setAlphaCompat(View view, float alpha) {
        if (useCompatAlpha) {
            try {
                ViewUtilsCompat.setTransitionAlpha(view, alpha);
                return;
            } catch (NoSuchMethodError e) {
                useCompatAlpha = false;
            }
        }
        view.setAlpha(alpha);
    }

    /**
     * Returns {account, place}. A stored selection is used only if its "set" flag is true and its
     * timestamp is less than 60000 ms (one minute) old. Example: a selection saved 30 s ago is
     * returned as stored, while one saved 90 s ago is ignored. Otherwise the account comes from
     * AppSettings and the place from the PlacesStore note for that account. An empty account or a
     * null note gives an empty place.
     */
    public static String[] loadWidgetSelection(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("widget_selection", 0);
        if (sharedPreferences.getBoolean("set", false) && System.currentTimeMillis() - sharedPreferences.getLong("ts", 0L) < 60000) {
            return new String[]{sharedPreferences.getString("account", ""), sharedPreferences.getString("place", "")};
        }
        String str = "";
        String account = new AppSettings(context).getAccount();
        if (!account.isEmpty()) {
            String note = new PlacesStore(context).getNote(account);
            if (note != null) {
                str = note;
            }
        }
        return new String[]{account, str};
    }

    /**
     * Creates the coroutine from block for the given receiver and completion, wraps it in its
     * interceptor and resumes it with Unit in cancellable mode. If anything in that chain throws,
     * the completion is resumed with a value built from the throwable and the throwable is still
     * rethrown to the caller.
     */
    public static void runAndReportError(BalanceAccountLoader block, CoroutineJob receiver, CoroutineJob completion) {
        try {
            DispatchedResume.resumeCancellable(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(((ContinuationBase) block).create(receiver, completion)), kotlin.Unit.INSTANCE, null);
            return;
        } catch (Throwable th) {
            completion.resumeWith(r0_2.g(th));
            throw th;
        }
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return DrawableProvider.get().getDrawable(context, resId);
    }

    /**
     * Builds a two-entry list: checked views use checkedColor, and every other state uses the
     * color the old list gives for the given state set, falling back to its default. The empty
     * state set matches any state, so it must come last or the checked entry would never be
     * chosen. A null list falls back to a fixed color for the unchecked entry.
     */
    public static ColorStateList withTintColor(ColorStateList colorStateList, int checkedColor) {
        int defaultColor = colorStateList != null ? colorStateList.getDefaultColor() : -7829368;
        int color = colorStateList != null ? colorStateList.getColorForState(new int[]{-16842912}, defaultColor) : defaultColor;
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{checkedColor, color});
    }

    public static void saveExportMode(AppSettings appSettings, String str, Runnable runnable) {
        // Only "kmy" and "kmy_csv" are stored as given, and any other value, null included, is
        // stored as "csv". apply() writes in the background, so the callback runs once the
        // in-memory preferences have changed, which may be before the write reaches disk.
        appSettings.prefs.edit().putString(appSettings.key("export_mode"), ("kmy".equals(str) || "kmy_csv".equals(str)) ? str : "csv").apply();
        runnable.run();
    }

    /**
     * Colors the toolbar, status bar and content from the active profile, or from a fixed default
     * color when no profile is active. The text color is chosen by luminance so titles and icons
     * stay readable on the new background.
     */
    public static void applyThemeColors(Activity activity) {
        ProfileItem profile = new ColorUtil(activity, 1).getActiveProfile();
        int color = profile != null ? profile.color : -14983648;
        int textColor = contrastingTextColor(color);
        Toolbar toolbar = (Toolbar) activity.findViewById(2131297275);
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
            toolbar.setTitleTextColor(textColor);
            toolbar.setSubtitleTextColor(textColor);
            if (toolbar.getNavigationIcon() != null) {
                // mutate() gives this drawable its own state, so the tint doesn't spread to other
                // views that share the same drawable resource.
                toolbar.getNavigationIcon().mutate().setTint(textColor);
            }
            if (toolbar.getOverflowIcon() != null) {
                toolbar.getOverflowIcon().mutate().setTint(textColor);
            }
            Menu menu = toolbar.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                Drawable icon = menu.getItem(i).getIcon();
                if (icon != null) {
                    icon.mutate().setTint(textColor);
                }
            }
        }
        if (activity.getWindow() != null) {
            // The status bar gets the profile color mixed toward opaque black (-16777216) with
            // weight 0.25f, the same mix applyTint uses for darker buttons.
            activity.getWindow().setStatusBarColor(ColorMixer.mix(color, 0.25f, -16777216));
        }
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView != null) {
            // The toolbar is passed along so the recursive pass skips it and does not undo the
            // colors set above.
            applyTint(activity, contentView, color, textColor, toolbar);
        }
    }

    /**
     * Computes luma with the weights 0.299, 0.587 and 0.114, scaled to 0..1, and returns black
     * (-16777216) above 0.6 and white (-1) otherwise. Example: pure yellow (255,255,0) gives
     * 0.886, so black text; pure red gives 0.299, so white text.
     */
    public static int contrastingTextColor(int color) {
        return (((((double) Color.red(color)) * 0.299d) + (((double) Color.green(color)) * 0.587d)) + (((double) Color.blue(color)) * 0.114d)) / 255.0d > 0.6d ? -16777216 : -1;
    }

    /**
     * Walks the view tree depth first and replaces only colors that still equal a known default:
     * the fixed default color or one of two resource colors read from the context. Views that
     * already carry other colors are left alone. Returning on the toolbar also skips the toolbar's
     * children, because the recursion at the end is never reached.
     */
    public static void applyTint(Context context, View view, int tintColor, int textColor, Toolbar toolbar) {
        if (view == toolbar) {
            return;
        }
        int color = context.getColor(2131099760);
        int color2 = context.getColor(2131099688);
        if (view instanceof MaterialSwitch) {
            MaterialSwitch materialSwitch = (MaterialSwitch) view;
            materialSwitch.setTrackTintList(withTintColor(materialSwitch.getTrackTintList(), tintColor));
            // The thumb uses the contrasting color of the tint, not textColor, so it stays visible
            // against the newly tinted track.
            materialSwitch.setThumbTintList(withTintColor(materialSwitch.getThumbTintList(), contrastingTextColor(tintColor)));
        } else if (view instanceof com.google.android.material.slider.Slider) {
            com.google.android.material.slider.Slider slider = (com.google.android.material.slider.Slider) view;
            ColorStateList tint = ColorStateList.valueOf(tintColor);
            slider.setThumbTintList(tint);
            slider.setTrackActiveTintList(tint);
            slider.setHaloTintList(tint);
        } else if (view instanceof MaterialButton) {
            MaterialButton materialButton = (MaterialButton) view;
            ColorStateList backgroundTintList = materialButton.getBackgroundTintList();
            // Filled buttons that still carry the default color take the tint and the given text
            // color. Buttons whose background matches the first resource color get a darker mix of
            // the tint, with the text color recomputed for that darker shade.
            if (backgroundTintList != null && backgroundTintList.getDefaultColor() == -14983648) {
                materialButton.setBackgroundTintList(ColorStateList.valueOf(tintColor));
                materialButton.setTextColor(textColor);
            } else {
                if (backgroundTintList != null && backgroundTintList.getDefaultColor() == color) {
                    int darker = ColorMixer.mix(tintColor, 0.25f, -16777216);
                    materialButton.setBackgroundTintList(ColorStateList.valueOf(darker));
                    materialButton.setTextColor(contrastingTextColor(darker));
                } else {
                    // Any other button is treated as outlined or text style: its stroke and its
                    // text are tinted only where they still match the second resource color.
                    ColorStateList strokeColor = materialButton.getStrokeColor();
                    if (strokeColor != null && strokeColor.getDefaultColor() == color2) {
                        materialButton.setStrokeColor(ColorStateList.valueOf(tintColor));
                    }
                    ColorStateList textColors = materialButton.getTextColors();
                    if (textColors != null && textColors.getDefaultColor() == color2) {
                        materialButton.setTextColor(tintColor);
                    }
                }
            }
        } else if (view instanceof com.google.android.material.floatingactionbutton.FloatingActionButton) {
            com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton = (com.google.android.material.floatingactionbutton.FloatingActionButton) view;
            ColorStateList backgroundTintList2 = floatingActionButton.getBackgroundTintList();
            if (backgroundTintList2 != null && backgroundTintList2.getDefaultColor() == -14983648) {
                floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(tintColor));
                floatingActionButton.setSupportImageTintList(ColorStateList.valueOf(textColor));
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getCurrentTextColor() == color2) {
                textView.setTextColor(tintColor);
            }
            ColorStateList compoundDrawableTintList = textView.getCompoundDrawableTintList();
            if (compoundDrawableTintList != null && compoundDrawableTintList.getDefaultColor() == color2) {
                textView.setCompoundDrawableTintList(ColorStateList.valueOf(tintColor));
            }
        }
        // Buttons and floating action buttons are excluded because their backgrounds were handled
        // above through tint lists. Other views get the tint only when their background is a plain
        // ColorDrawable of the default color.
        if (!(view instanceof MaterialButton) && !(view instanceof com.google.android.material.floatingactionbutton.FloatingActionButton)) {
            Drawable background = view.getBackground();
            if ((background instanceof ColorDrawable) && ((ColorDrawable) background).getColor() == -14983648) {
                view.setBackgroundColor(tintColor);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Recursion runs for every child, including children of views that were themed above.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyTint(context, viewGroup.getChildAt(i), tintColor, textColor, toolbar);
            }
        }
    }

    // Returns the canonical lowercase ASCII form of a host, or null if it is not a valid host.
    public static final String toCanonicalHost(String host) {
        // A colon can only appear in an IPv6 literal, so such hosts are parsed as addresses, with
        // or without surrounding brackets. All other hosts take the IDN path below.
        boolean hasColon = StringSearch.contains(host, ":");
        int index = 0;
        String result = null;
        int longestRunStart = -1;
        if (hasColon) {
            InetAddress address;
            if (StringChecks.startsWith(host, "[", false) && host.endsWith("]")) {
                address = decodeIpv6(1, host.length() - 1, host);
            } else {
                address = decodeIpv6(0, host.length(), host);
            }
            if (address == null) {
                return null;
            }
            byte[] bytes = address.getAddress();
            // For 16 bytes the text is built by hand: groups are written in hex and the longest
            // run of zero groups, at least two groups long, becomes "::". Example: bytes of
            // 2001:db8:0:0:0:0:0:1 give a 10-byte run at index 4. The writer emits "2001", ":db8",
            // then ":" plus the run skip, then ":1", giving "2001:db8::1".
            if (bytes.length == 16) {
                // find the longest run of zero groups to compress with "::"
                int longestRunLength = 0;
                int runEnd;
                for (int runStart = 0; runStart < bytes.length; runStart = runEnd + 2) {
                    for (runEnd = runStart; runEnd < 16 && bytes[runEnd] == 0 && bytes[runEnd + 1] == 0; runEnd += 2) {}
                    int runLength = runEnd - runStart;
                    // The strict > keeps the first of several equally long runs. Runs shorter than
                    // 4 bytes (one group) are never compressed.
                    if (runLength > longestRunLength && runLength >= 4) {
                        longestRunStart = runStart;
                        longestRunLength = runLength;
                    }
                }
                DataBuffer buffer = new DataBuffer();
                while (index < bytes.length) {
                    if (index == longestRunStart) {
                        buffer.writeByte(58);
                        index += longestRunLength;
                        // A run that reaches the end needs a second colon, because no following
                        // group will write one; for example all zeros prints "::".
                        if (index == 16) {
                            buffer.writeByte(58);
                        }
                        continue;
                    }
                    if (index > 0) {
                        buffer.writeByte(58);
                    }
                    byte high = bytes[index];
                    buffer.writeHex((high & 0xff) << 8 | bytes[index + 1] & 0xff);
                    index += 2;
                }
                return buffer.readString(buffer.size, CharsetConstants.UTF_8);
            }
            if (bytes.length != 4) {
                throw new AssertionError("Invalid IPv6 address: '" + host + "'");
            }
            return address.getHostAddress();
        }
        try {
            // IDN.toASCII converts Unicode labels to their ASCII form, and Locale.US keeps
            // lower-casing free of locale rules such as the Turkish dotless i. The converted name
            // is rejected if it is empty, contains a control or non-ASCII character, or contains
            // any character of the listed set.
            String ascii = IDN.toASCII(host);
            Locale locale = Locale.US;
            String lower = ascii.toLowerCase(locale);
            if (lower.length() == 0) {
                return null;
            }
            int length = lower.length();
            for (int i = 0; i < length; i++) {
                char charAt = lower.charAt(i);
                if (charAt <= 31 || charAt >= 127
                        || StringSearch.indexOf(" #%/:?@[\\]", charAt, 0, false, 6) != -1) {
                    return result;
                }
            }
            result = lower;
        } catch (IllegalArgumentException e) {
            // not a valid international domain name
        }
        return result;
    }

    public static void beginTraceSection(String name) {
        // The name is cut to 127 characters, the longest section name Trace accepts.
        Trace.beginSection(name.length() > 127 ? name.substring(0, 127) : name);
    }

    /**
     * Orders null before any value; the same reference, both nulls included, compares equal.
     * Otherwise it uses first's natural order.
     */
    public static int compareNullable(Comparable first, Comparable second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    /**
     * toIndex equal to size passes, since it is an exclusive end bound.
     */
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    /**
     * Picks the font class from the dictionary's Subtype. A missing or non-name Type is treated as
     * Font, and a different Type is only logged. Type1 and MMType1 fonts whose descriptor has a
     * FontFile3 entry become compact fonts. The two CID subtypes throw because they are only valid
     * as descendants of a Type0 font. Any other subtype, null included, is logged and read as
     * Type1.
     */
    public static PdfFont createFont(PdfDictionary dictionary, ResourceCache resourceCache) throws IOException {
        PdfName typeKey = PdfName.TYPE;
        PdfName fontName = PdfName.FONT;
        PdfObject typeObject = dictionary.getDictionaryObject(typeKey);
        PdfName type;
        if (typeObject instanceof PdfName) {
            type = (PdfName) typeObject;
        } else {
            type = fontName;
        }
        if (!fontName.equals(type)) {
            Log.e("PdfBox-Android", "Expected 'Font' dictionary but found '" + type.name + "'");
        }
        PdfName subtype = dictionary.getNameItem(PdfName.SUBTYPE);
        if (PdfName.TYPE1.equals(subtype)) {
            PdfObject descriptor = dictionary.getDictionaryObject(PdfName.FONT_DESC);
            if (descriptor instanceof PdfDictionary) {
                PdfDictionary descriptorDictionary = (PdfDictionary) descriptor;
                PdfName fontFileKey = PdfName.FONT_FILE3;
                if (descriptorDictionary.items.containsKey(fontFileKey)) {
                    return new Type1CompactFont(dictionary);
                }
            }
            return new Type1Font(dictionary);
        }
        if (PdfName.MM_TYPE1.equals(subtype)) {
            PdfObject descriptor = dictionary.getDictionaryObject(PdfName.FONT_DESC);
            if (descriptor instanceof PdfDictionary) {
                PdfDictionary descriptorDictionary = (PdfDictionary) descriptor;
                PdfName fontFileKey = PdfName.FONT_FILE3;
                if (descriptorDictionary.items.containsKey(fontFileKey)) {
                    return new Type1CompactFont(dictionary);
                }
            }
            return new MultipleMasterType1Font(dictionary);
        }
        if (PdfName.TRUE_TYPE.equals(subtype)) {
            return new TrueTypeFont(dictionary);
        }
        if (PdfName.TYPE3.equals(subtype)) {
            return new Type3Font(dictionary, resourceCache);
        }
        if (PdfName.TYPE0.equals(subtype)) {
            return new Type0Font(dictionary);
        }
        if (PdfName.CID_FONT_TYPE0.equals(subtype)) {
            throw new IOException("Type 0 descendant font not allowed");
        }
        if (PdfName.CID_FONT_TYPE2.equals(subtype)) {
            throw new IOException("Type 2 descendant font not allowed");
        }
        Log.w("PdfBox-Android", "Invalid font subtype '" + subtype + "'");
        return new Type1Font(dictionary);
    }

    public static final long currentThreadId() {
        return Thread.currentThread().getId();
    }

    // Shifts the 128-bit block left by one bit and reduces with 0x87 when the top bit was set.
    public static byte[] doubleBlock(byte[] block) {
        // Each output byte is the input byte shifted left, with the top bit of the next byte
        // carried into its low bit. The final XOR applies the 0x87 reduction only when block[0]
        // had its top bit set: the arithmetic shift then gives all ones, and masking keeps 0x87.
        // Otherwise it gives 0. Example: a block of 0x80 followed by fifteen zeros becomes fifteen
        // zeros followed by 0x87.
        if (block.length != 16) {
            throw new IllegalArgumentException("value must be a block.");
        }
        byte[] result = new byte[16];
        for (int i = 0; i < 16; i++) {
            byte shifted = result[i] = (byte) (block[i] << 1 & 0xfe);
            if (i < 15) {
                result[i] = (byte) ((byte) (block[i + 1] >> 7 & 1) | shifted);
            }
        }
        byte last = result[15];
        result[15] = (byte) ((byte) (block[0] >> 7 & 0x87) ^ last);
        return result;
    }

    // Parses the IPv6 address in input[pos, limit), returning null if it is malformed.
    public static final InetAddress decodeIpv6(int pos, int limit, String input) {
        try {
            byte[] address = new byte[16];
            int byteCount = 0;
            int compressAt = -1;
            int groupOffset = -1;
            while (pos < limit) {
                if (byteCount == 16) {
                    return null;
                }
                int afterDoubleColon = pos + 2;
                if (afterDoubleColon <= limit && StringChecks.startsWithAt(input, "::", pos, false)) {
                    if (compressAt != -1) {
                        return null;
                    }
                    // The double colon counts as a group here, so compressAt marks the position
                    // where the zero gap starts.
                    byteCount += 2;
                    if (afterDoubleColon == limit) {
                        compressAt = byteCount;
                        break;
                    }
                    compressAt = byteCount;
                    groupOffset = afterDoubleColon;
                } else {
                    if (byteCount != 0) {
                        if (!StringChecks.startsWithAt(input, ":", pos, false)) {
                            if (StringChecks.startsWithAt(input, ".", pos, false)) {
                                // embedded IPv4 address in the last four bytes
                                int addressOffset;
                                int ipv4Start = addressOffset = byteCount - 2;
                                int digitEnd;
                                for (; groupOffset < limit; groupOffset = digitEnd) {
                                    if (addressOffset == 16) {
                                        return null;
                                    }
                                    if (addressOffset != ipv4Start) {
                                        if (input.charAt(groupOffset) != '.') {
                                            return null;
                                        }
                                        groupOffset++;
                                    }
                                    int octet = 0;
                                    for (digitEnd = groupOffset; digitEnd < limit; digitEnd++) {
                                        char charAt = input.charAt(digitEnd);
                                        if (charAt < 48 || charAt > 57) {
                                            break;
                                        }
                                        if (octet == 0 && groupOffset != digitEnd) {
                                            return null;
                                        }
                                        octet = octet * 10 + charAt - 48;
                                        if (octet > 255) {
                                            return null;
                                        }
                                    }
                                    if (digitEnd - groupOffset == 0) {
                                        return null;
                                    }
                                    address[addressOffset] = (byte) octet;
                                    addressOffset++;
                                }
                                // Success needs four octets, which end two bytes past the rewound
                                // group; then parsing stops, because an IPv4 part may only come
                                // last.
                                if (addressOffset == byteCount + 2) {
                                    byteCount += 2;
                                    break;
                                }
                            }
                            return null;
                        }
                        pos++;
                    }
                    groupOffset = pos;
                }
                pos = groupOffset;
                int value = 0;
                for (; pos < limit; pos++) {
                    int digit = NetUtil.parseHexDigit(input.charAt(pos));
                    if (digit == -1) {
                        break;
                    }
                    value = (value << 4) + digit;
                }
                int groupLength = pos - groupOffset;
                // Each group needs one to four hex digits, so a value never passes 0xffff before
                // it is split into high and low bytes.
                if (groupLength == 0 || groupLength > 4) {
                    return null;
                }
                int lowIndex = byteCount + 1;
                address[byteCount] = (byte) (value >>> 8 & 0xff);
                byteCount += 2;
                address[lowIndex] = (byte) (value & 0xff);
            }
            if (byteCount != 16) {
                if (compressAt == -1) {
                    return null;
                }
                int tailLength = byteCount - compressAt;
                System.arraycopy(address, compressAt, address, 16 - tailLength, tailLength);
                Arrays.fill(address, compressAt, 16 - byteCount + compressAt, (byte) 0);
            }
            return InetAddress.getByAddress(address);
        } catch (Throwable thrown) {
            // Any failure, including the checked exception from InetAddress.getByAddress, is
            // rethrown unchanged without being declared or wrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    public static boolean isDeviceCredentialAllowed(int authenticators) {
        // Tests the bit 0x8000 (32768) of the authenticator mask.
        return (authenticators & 0x8000) != 0;
    }

    /**
     * From API 29 the platform check is called directly. Before that, the constant and the method
     * are looked up by reflection once and cached. An exception thrown inside isTagEnabled is
     * rethrown, unwrapped if it is unchecked and wrapped otherwise. A failed lookup is logged and
     * counts as disabled, and the next call tries the lookup again.
     */
    public static boolean isTraceEnabled() {
        if (Build.VERSION.SDK_INT >= 29) {
            return TraceApi29.isEnabled();
        }
        boolean enabled;
        try {
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                Class[] parameterTypes = {long.class};
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", parameterTypes);
            }
            enabled = (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
            enabled = false;
        }
        return enabled;
    }

    /**
     * Accepts only some masks: 15, 255, 0 and 33023 (32768 | 255) always pass. 32768 alone passes
     * only from API 30. 32783 (32768 | 15) is rejected on API 28 and 29 and accepted elsewhere.
     * Every other value is rejected.
     */
    public static boolean isSupportedAuthenticators(int authenticators) {
        boolean supported = true;
        if (authenticators != 15 && authenticators != 255) {
            if (authenticators != 32768) {
                if (authenticators == 32783) {
                    int sdk = Build.VERSION.SDK_INT;
                    return sdk >= 28 && sdk <= 29 ? false : supported;
                }
                if (authenticators != 33023) {
                    return authenticators != 0 ? false : supported;
                }
            } else if (Build.VERSION.SDK_INT < 30) {
                supported = false;
            }
        }
        return supported;
    }

    /**
     * Columns are found by name, so their order in the result set doesn't matter. Every row is
     * read before the list is sorted in ForeignKeySequence's own order.
     */
    public static final List readForeignKeySequences(SqlStatement statement) {
        int idColumn = StatementUtils.findColumn(statement, "id");
        int seqColumn = StatementUtils.findColumn(statement, "seq");
        int fromColumn = StatementUtils.findColumn(statement, "from");
        int toColumn = StatementUtils.findColumn(statement, "to");
        GrowableList rows = new GrowableList(10);
        while (statement.step()) {
            rows.add(new ForeignKeySequence((int) statement.getLong(idColumn), (int) statement.getLong(seqColumn), statement.getText(fromColumn), statement.getText(toColumn)));
        }
        return CollectionOps.sorted(ListBuilders.build(rows));
    }

    public static final IndexInfo readIndex(SqlConnection connection, String name, boolean unique) {
        SqlStatement statement = connection.prepare("PRAGMA index_xinfo(`" + name + "`)");
        missingColumns: {
            IndexInfo index;
            try {
                int seqnoColumn = StatementUtils.findColumn(statement, "seqno");
                int cidColumn = StatementUtils.findColumn(statement, "cid");
                int nameColumn = StatementUtils.findColumn(statement, "name");
                int descColumn = StatementUtils.findColumn(statement, "desc");
                // If the result set lacks any expected column, the statement is closed and null is
                // returned instead of an index.
                if (seqnoColumn == -1 || cidColumn == -1 || nameColumn == -1 || descColumn == -1) {
                    break missingColumns;
                }
                LinkedHashMap columnsBySeqno = new LinkedHashMap<>();
                LinkedHashMap ordersBySeqno = new LinkedHashMap<>();
                while (statement.step()) {
                    // skip rows with a negative column id
                    if ((int) statement.getLong(cidColumn) < 0) {
                        continue;
                    }
                    int seqno = (int) statement.getLong(seqnoColumn);
                    String columnName = statement.getText(nameColumn);
                    // A positive desc value means a descending key column; zero means ascending.
                    String order = statement.getLong(descColumn) > 0L ? "DESC" : "ASC";
                    // Both maps are keyed by seqno, so after sorting, the column names and their
                    // orders stay paired by position.
                    columnsBySeqno.put(seqno, columnName);
                    ordersBySeqno.put(seqno, order);
                }
                Iterable sortedColumns = CollectionOps.sortedWith(columnsBySeqno.entrySet(), new KeyComparator(7));
                ArrayList columnList = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(sortedColumns));
                for (Map.Entry entry : (Iterable<Map.Entry>) sortedColumns) {
                    columnList.add((String) entry.getValue());
                }
                List columns = CollectionOps.toList(columnList);
                Iterable sortedOrders = CollectionOps.sortedWith(ordersBySeqno.entrySet(), new KeyComparator(8));
                ArrayList orderList = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(sortedOrders));
                for (Map.Entry entry : (Iterable<Map.Entry>) sortedOrders) {
                    orderList.add((String) entry.getValue());
                }
                List orders = CollectionOps.toList(orderList);
                index = new IndexInfo(name, unique, columns, orders);
            } catch (Throwable e) {
                // On failure the statement is closed with the exception attached, and the same
                // exception then propagates.
                try {
                    throw e;
                } finally {
                    ResourceCloser.closeFinally(statement, e);
                }
            }
            ResourceCloser.closeFinally(statement, null);
            return index;
        }
        ResourceCloser.closeFinally(statement, null);
        return null;
    }

    /**
     * Switching away from "kmy" to a different mode is handed to a task on the repository's
     * executor, which receives both callbacks. Every other change, including keeping "kmy", is
     * saved right away and runs only onSaved.
     */
    public static void changeExportMode(Activity activity, TransactionRepository repository, AppSettings appSettings, String mode, Runnable onSaved, Runnable onOther) {
        if ("kmy".equals(appSettings.getExportMode()) && !"kmy".equals(mode)) {
            NotificationLearner task = new NotificationLearner(appSettings, mode, onSaved, activity, onOther, repository, 1);
            DispatchTask dispatchTask = new DispatchTask(repository, 18, task);
            repository.executor.execute(dispatchTask);
            return;
        }
        saveExportMode(appSettings, mode, onSaved);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
