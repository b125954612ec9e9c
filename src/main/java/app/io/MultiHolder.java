/*
 * Bundles many unrelated callbacks and helpers behind one holder whose behaviour depends on the
 * object kept in value. Constructors set a kind number and a value, and each method casts value to
 * the type it needs: a File folder for diff files, a ByteArrayOutputStream for the binary encoder,
 * a BufferedInputStream for the AFM font-metrics parser, an activity for depot menu and chart
 * callbacks, or a ContentInfo for content accessors. Calling a method on a holder whose value has
 * another type fails with a ClassCastException. The encoder methods append tag, length and content
 * bytes to one shared buffer, and the AFM parser pulls tokens and lines from the stream through
 * readLine, readWord, readInt and readFloat. Diff files are written by writeDiffFile in a line
 * format that readDiffFile hands back to DiffRecord.parse.
 */
package app.io;

import app.export.AppUtils;
import app.export.BackupTools;
import app.export.DiffChange;
import app.export.DiffRecord;
import app.export.SortKey;
import app.export.TableDiff;

import G2.e_2;

import M.V_2;
import M.f_2;

import N.o_2;

import com.tom_roush.fontbox.cff.Type1CharString;

import P1.h_2;

import S2.v_2;

import S4.W_2;
import S4.i0_2;
import S4.s_2;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.biometric.C_2;
import androidx.emoji2.text.n_2;
import androidx.emoji2.text.u_2;
import androidx.fragment.app.E_2;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.O_2;
import androidx.lifecycle.S_2;
import androidx.lifecycle.viewmodel.ViewModelInitializer;
import androidx.lifecycle.z_2;
import androidx.viewpager2.widget.ViewPager2;

import com.hierynomus.smbj.share.StatusHandler;

import reflect.g;

import de.obrevik.ausgaben.ui.DepotActivity;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.ScheduledChartActivity;

import depot.DepotMenuListener;

import g2.i_2;
import g2.j_2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.crypto.NoSuchPaddingException;

import k.l_2;

import l.w0_2;

import app.db.tasks.Q_2;

/**
 * Implements every listed interface at once. Which methods make sense depends on what the
 * constructor stored, and kind is read only by toString, so each instance must be used only with
 * the methods matching its value.
 */
public class MultiHolder implements t2.a_2, o_2, e_2, DepotMenuListener, P0.c_2, f_2, T2.c_2, h_2, Y0.c_2, z_2, n_2,
        androidx.activity.result.b_2, I.a_2, S_2, w0_2 {
    /**
     * Numeric tag set by the caller or by a dedicated constructor (9, 13, 23 and 24 here);
     * toString uses 9 to print the wrapped ContentInfo.
     */
    public final int kind;
    /**
     * Shared state of all methods; it is not final because findFontFiles fills it with a finder
     * when it is null.
     */
    public Object value;

    /**
     * Leaves value null; findFontFiles fills it on first use, while the other value-based methods
     * expect it to be set beforehand.
     */
    public MultiHolder(int kind) {
        this.kind = kind;
    }

    public MultiHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Builds kind 23 from resolved style attributes: each inset of bounds is first passed to
     * L4.d_2.e, and the style model becomes value.
     */
    public MultiHolder(ColorStateList colors, ColorStateList colors2, ColorStateList colors3, int size,
            s1.o_2 styleModel, Rect bounds) {
        this.kind = 23;
        L4.d_2.e(bounds.left);
        L4.d_2.e(bounds.top);
        L4.d_2.e(bounds.right);
        L4.d_2.e(bounds.bottom);
        this.value = styleModel;
    }

    /**
     * Space, tab, carriage return and line feed count as separators for the AFM token readers; -1
     * from end of stream is not whitespace, so the skipping loops stop there.
     */
    public static boolean isWhitespace(int ch) {
        return ch == 32 || ch == 9 || ch == 13 || ch == 10;
    }

    /**
     * Resolves a style resource into a kind-23 holder; a styleResId of 0 is checked through
     * L4.d_2.d before any attributes are read.
     */
    public static MultiHolder fromStyleRes(Context context, int styleResId) {
        L4.d_2.d("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0);
        TypedArray attributes = context.obtainStyledAttributes(styleResId, S0.a_2.u);
        // Attribute indices 0, 2, 1 and 3 are passed as left, top, right and bottom, so index 2
        // supplies the top inset and index 1 the right.
        Rect rect = new Rect(
                attributes.getDimensionPixelOffset(0, 0),
                attributes.getDimensionPixelOffset(2, 0),
                attributes.getDimensionPixelOffset(1, 0),
                attributes.getDimensionPixelOffset(3, 0));
        ColorStateList colorStateList = Q_2.p(context, attributes, 4);
        ColorStateList colorStateList2 = Q_2.p(context, attributes, 9);
        ColorStateList colorStateList3 = Q_2.p(context, attributes, 7);
        int dimensionPixelSize = attributes.getDimensionPixelSize(8, 0);
        int resourceId = attributes.getResourceId(5, 0);
        int resourceId2 = attributes.getResourceId(6, 0);
        s1.a_2 cornerSize = new s1.a_2(0);
        // Theme built from resourceId, with resourceId2 applied on top only when non-zero and
        // forced over existing values, so the shape attributes read next see both.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, resourceId);
        if (resourceId2 != 0) {
            contextThemeWrapper.getTheme().applyStyle(resourceId2, true);
        }
        TypedArray styleAttributes = contextThemeWrapper.obtainStyledAttributes(S0.a_2.H);
        // Builds the style model from those attributes, with a corner size of 0 passed to s1.o_2.h
        // as the default.
        s1.o_2 styleModel = s1.o_2.h(styleAttributes, cornerSize).b();
        // Recycled only after every index has been read; the TypedArray must not be used
        // afterwards.
        attributes.recycle();
        return new MultiHolder(colorStateList, colorStateList2, colorStateList3, dimensionPixelSize, styleModel, rect);
    }

    /**
     * Rejects a null access object before the bytes are touched, then wraps the Q1.a_2.a result as
     * kind 13.
     */
    public static MultiHolder fromSecretBytes(byte[] bytes, C1.o_2 access) {
        if (access == null) {
            throw new NullPointerException("SecretKeyAccess required");
        }
        return new MultiHolder(13, Q1.a_2.a(bytes));
    }

    /**
     * Counts the bytes writeVarint32 emits: one byte below 128, otherwise one prefix byte plus one
     * byte per remaining octet. For example, 200 gives 2, 300 gives 3 and any negative value gives
     * 5.
     */
    public static int varint32Size(int length) {
        if (length < 128) {
            return 1;
        }
        int size = 2;
        while (true) {
            length >>>= 8;
            if (length == 0) {
                return size;
            }
            size++;
        }
    }

    /**
     * Total size of a length-prefixed field: the length bytes, one tag byte when withTag is set,
     * and the content. For example, 300 content bytes with a tag need 3 + 1 + 300 = 304, matching
     * what writeBytesField writes.
     */
    public static int varint32SizeWithFlag(int length, boolean withTag) {
        return varint32Size(length) + (withTag ? 1 : 0) + length;
    }

    /**
     * Counts the bytes writeVarintTag emits: values below 31 fit into the tag byte, otherwise one
     * tag byte plus one byte per seven bits. So 31 gives 2 and 200 gives 3.
     */
    public static int varintSizeBy7(int number) {
        if (number < 31) {
            return 1;
        }
        int size = 2;
        while (true) {
            number >>>= 7;
            if (number == 0) {
                return size;
            }
            size++;
        }
    }

    // Liest eine gespeicherte Diff-Datei; ist sie nicht lesbar, ergibt das null.
    public static DiffRecord readDiffFile(File file, boolean flag) {
        try {
            // The whole file is decoded as UTF-8 before DiffRecord.parse sees it; flag is passed
            // through unchanged.
            String str = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return DiffRecord.parse(str, flag);
        } catch (IOException e) {
            return null;
        }
    }

    // Ordner der gespeicherten Diffs eines Ziels; ohne Zielnamen "default".
    public static File diffDirectory(File file, String str) {
        // str is used as a child path as it stands, so a name containing a separator points to a
        // nested folder below kmy-diffs.
        return new File(new File(file, "kmy-diffs"),
                (str == null || str.isEmpty()) ? "default" : str);
    }

    /**
     * Each CharMetrics command must be followed by a separate ";" token; running out of tokens or
     * finding anything else raises IOException naming what was found.
     */
    public static void expectSemicolon(StringTokenizer stringTokenizer) throws IOException {
        if (!stringTokenizer.hasMoreTokens()) {
            throw new IOException("CharMetrics is missing a semicolon after a command");
        }
        String nextToken = stringTokenizer.nextToken();
        if (!";".equals(nextToken)) {
            throw new IOException(AppUtils.concatThree("Error: Expected semicolon in stream actual='", nextToken, "'"));
        }
    }

    /**
     * Walks the tree depth first, skipping directories whose names start with a dot and collecting
     * URIs of .ttf, .otf, .pfb and .ttc files. Names are lower-cased with Locale.US so the check
     * ignores case, and names starting with "fonts." are excluded. A non-directory or an
     * unlistable directory adds nothing.
     */
    public static void collectFontFiles(File file, ArrayList arrayList) {
        if (!file.isDirectory()) {
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".")) {
                    collectFontFiles(child, arrayList);
                }
            } else {
                String lowerCase = child.getName().toLowerCase(Locale.US);
                if ((lowerCase.endsWith(".ttf") || lowerCase.endsWith(".otf") || lowerCase.endsWith(".pfb") || lowerCase.endsWith(".ttc")) && !lowerCase.startsWith("fonts.")) {
                    arrayList.add(child.toURI());
                }
            }
        }
    }

    /**
     * Picks a platform-specific finder once, first by java.vendor and then by os.name, and caches
     * it in value so later calls reuse it. Each directory the finder reports is scanned by
     * collectFontFiles into one list of URIs.
     */
    public ArrayList findFontFiles() {
        if (this.value == null) {
            Object finder;
            if (System.getProperty("java.vendor").equals("The Android Project")) {
                finder = new V2.a_2(0);
            } else {
                String osName = System.getProperty("os.name");
                finder = osName.startsWith("Windows") ? new v_2(5)
                        : osName.startsWith("Mac") ? new V2.a_2(1)
                        : osName.startsWith("OS/400") ? new V2.a_2(2) : new V2.a_2(3);
            }
            this.value = finder;
        }
        // The cached finder must be a V2.b_2; its g supplies the root directories to scan.
        ArrayList directories = ((V2.b_2) this.value).g();
        ArrayList fontFiles = new ArrayList<>();
        for (File directory : (ArrayList<File>) directories) {
            collectFontFiles(directory, fontFiles);
        }
        return fontFiles;
    }

    @Override
    public void setSelectedDepot(String str) {
        DepotActivity depotActivity = ((de.obrevik.ausgaben.ui.DepotActivity) this.value);
        depotActivity.drawerLayout.closeDrawers();
        if (!str.equals(depotActivity.depotName)) {
            depotActivity.depotName = str;
            depotActivity.valueOptionIndex = 0;
            depotActivity.loadDepot();
        }
    }

    @Override
    public Object a() {
        return this;
    }

    @Override
    public boolean k(byte[] data) {
        for (t2.a_2 factory : (t2.a_2[]) this.value) {
            if (factory.k(data)) return true;
        }
        return false;
    }

    @Override
    public void openAccount(String str, boolean all) {
        de.obrevik.ausgaben.ui.DepotActivity da = (de.obrevik.ausgaben.ui.DepotActivity) this.value;
        da.dataLoader.clearSearch();
        da.drawerLayout.closeDrawers();
        String account = all ? "" : str;
        Intent intent = new Intent(da, de.obrevik.ausgaben.ui.MainActivity.class).addFlags(603979776);
        intent.putExtra("select_account", account);
        da.startActivity(intent);
        da.finish();
        da.overridePendingTransition(0, 0);
    }

    @Override
    public void requestImport(String str, boolean all) {
        de.obrevik.ausgaben.ui.DepotActivity da = (de.obrevik.ausgaben.ui.DepotActivity) this.value;
        String account = all ? null : str;
        da.startImport(account);
    }

    @Override
    public void requestExport(String str) {
        ((de.obrevik.ausgaben.ui.DepotActivity) this.value).startExport(str);
    }

    /**
     * Lists stored diff names by stripping the five-character ".diff" suffix, so "weekly.diff"
     * yields "weekly". Other files are ignored, and a folder that cannot be listed gives an empty
     * list.
     */
    public ArrayList listDiffNames() {
        ArrayList names = new ArrayList<>();
        String[] fileNames = ((File) this.value).list();
        if (fileNames != null) {
            for (String fileName : fileNames) {
                if (fileName.endsWith(".diff")) {
                    names.add(fileName.substring(0, fileName.length() - 5));
                }
            }
        }
        return names;
    }

    /**
     * BackupTools.namesToDelete chooses from the current names which ones to remove, given count
     * and name. Each chosen name is turned back into a file name with i0.c_2.i and the ".diff"
     * suffix, then deleted from the folder.
     */
    public void deleteDiffs(String name, int count) {
        for (String diffName : (List<String>) BackupTools.namesToDelete(count, name, listDiffNames())) {
            String fileName = i0.c_2.i(diffName, ".diff");
            File dir = (File) this.value;
            new File(dir, fileName).delete();
        }
    }

    /**
     * Creates the folder when needed and throws IOException if that fails. Otherwise it writes the
     * whole record in one call, replacing any existing file of that name.
     */
    public void writeDiffFile(DiffRecord diff, String fileName) throws IOException {
        File dir = (File) this.value;
        // Proceeds when the folder already exists or mkdirs creates it.
        if (!(!dir.isDirectory() && !dir.mkdirs())) {
            StringBuilder sb = new StringBuilder();
            // The header line comes first, then one key=value line per field with booleans as 1 or
            // 0, and a "---" line before the changes.
            sb.append("KMYDIFF 1\n");
            sb.append("zeit=").append(diff.time).append('\n');
            // Line breaks in the file name become spaces so the value stays on its own line.
            sb.append("datei=").append(diff.fileName.replace('\n', ' ')).append('\n');
            sb.append("hinzu=").append(diff.addedCount).append('\n');
            sb.append("entfernt=").append(diff.removedCount).append('\n');
            sb.append("abweichung=").append(diff.deviation ? 1 : 0).append('\n');
            sb.append("gekuerzt=").append(diff.truncated ? 1 : 0).append('\n');
            sb.append("defekt=").append(diff.defective ? 1 : 0).append('\n');
            sb.append("wiederhergestellt=").append(diff.restored ? 1 : 0).append('\n');
            sb.append("datenbank=").append(diff.database ? 1 : 0).append('\n');
            sb.append("---\n");
            // Each change line starts with its sign directly followed by the key, then a tab and
            // the value.
            for (DiffChange change : diff.changes) {
                sb.append(change.sign).append(change.key).append('\t').append(change.value).append('\n');
            }
            // For each table: a T line with the escaped name, added and removed counts and the
            // truncated flag; an S line with the escaped columns; then one line per row key, made
            // of its letter followed by tab-separated escaped parts.
            for (TableDiff table : diff.tables) {
                sb.append("T\t").append(DiffRecord.escape(table.name))
                        .append('\t').append(table.addedCount).append('\t').append(table.removedCount)
                        .append('\t').append(table.truncated ? 1 : 0).append('\n');
                sb.append('S');
                for (String col : table.columns) {
                    sb.append('\t').append(DiffRecord.escape(col));
                }
                sb.append('\n');
                for (SortKey key : (ArrayList<SortKey>) table.rows) {
                    sb.append(key.letter);
                    for (String part : key.parts) {
                        sb.append('\t').append(DiffRecord.escape(part));
                    }
                    sb.append('\n');
                }
            }
            // Encoded as UTF-8, the same charset readDiffFile decodes with.
            Files.write(new File(dir, i0.c_2.i(fileName, ".diff")).toPath(),
                    sb.toString().getBytes(StandardCharsets.UTF_8));
        } else throw new IOException("Ordner nicht anlegbar: " + dir);
    }

    /**
     * Both sub-streams wrap the same buffer as this holder, so what they write lands in the same
     * output in call order.
     */
    public W_2 createSubStream() {
        return new W_2(14, (ByteArrayOutputStream) this.value);
    }

    public i0_2 createPlainSubStream() {
        return new i0_2(14, (ByteArrayOutputStream) this.value);
    }

    public void writeByte(int b) throws IOException {
        ((ByteArrayOutputStream) this.value).write(b);
    }

    public void writeBytes(byte[] bytes, int offset, int length) throws IOException {
        ((ByteArrayOutputStream) this.value).write(bytes, offset, length);
    }

    /**
     * Writes a length in short form when it is below 128, otherwise as a prefix byte 0x80 | n
     * followed by n big-endian bytes. For example, with 300 the bytes 0x01 and 0x2C are filled
     * from the end, position ends at 3, the prefix 0x82 goes to index 2, and three bytes are
     * written. The five-byte array holds the prefix plus the four bytes of an int.
     */
    public void writeVarint32(int length) throws IOException {
        if (length < 128) {
            writeByte(length);
            return;
        }
        byte[] bytes = new byte[5];
        int position = 5;
        int remaining = length;
        while (true) {
            position--;
            bytes[position] = (byte) remaining;
            remaining >>>= 8;
            if (remaining == 0) {
                break;
            }
        }
        int start = position - 1;
        bytes[start] = (byte) ((5 - position) | 128);
        writeBytes(bytes, start, 6 - position);
    }

    /**
     * Each element first yields, through e(), the object that then writes itself into this
     * encoder.
     */
    public void writeFieldElements(S4.f_2[] elements) throws IOException {
        for (S4.f_2 element : elements) {
            element.e().l(this, true);
        }
    }

    /**
     * Both g and q refresh the chart of the stored ScheduledChartActivity.
     */
    @Override
    public void g() {
        ((ScheduledChartActivity) this.value).refreshChart();
    }

    /**
     * Builds a factory from the stored initializers on every call and creates the ViewModel with
     * extras.a.
     */
    @Override
    public O_2 d(Class cls, e0.c_2 extras) {
        return (O_2) ViewModelProvider.Factory.from((ViewModelInitializer[]) this.value).create(cls, extras.a);
    }

    /**
     * Cancels everything pending on the popup handler and finds the entry whose menu is this menu
     * by identity. It then schedules a V_2 task 200 ms ahead with the following entry, or with
     * null when the menu is the last one. The task is posted with the menu as its token, which
     * lets v cancel it; a menu not in the list schedules nothing.
     */
    @Override
    public void c(l_2 menu, k.n_2 item) {
        k.f_2 popup = (k.f_2) this.value;
        // A null token removes every pending callback and message on this handler.
        popup.i.removeCallbacksAndMessages(null);
        ArrayList menus = popup.k_3;
        int index = -1;
        int position = 0;
        int size = menus.size();
        while (true) {
            if (position >= size) {
                break;
            }
            if (menu == ((k.e_2) menus.get(position)).b) {
                index = position;
                break;
            }
            position++;
        }
        if (index == -1) {
            return;
        }
        int nextIndex = index + 1;
        k.e_2 nextInfo = nextIndex < menus.size() ? (k.e_2) menus.get(nextIndex) : null;
        popup.i.postAtTime(new V_2(this, nextInfo, item, menu, 1), menu, SystemClock.uptimeMillis() + 200);
    }

    public void writeOptionalTag(int tag, boolean withTag) throws IOException {
        if (withTag) {
            writeByte(tag);
        }
    }

    @Override
    public Type1CharString x(String str) throws IOException {
        // A CID-keyed CFF font reads every glyph name as CID 0.
        return ((com.tom_roush.fontbox.cff.CFFCIDFont) this.value).getType2CharString(0);
    }

    @Override
    public void y(Object obj) {
        int num = (Integer) obj;
        androidx.biometric.E_2 fragment = (androidx.biometric.E_2) this.value;
        fragment.m0.removeCallbacks(fragment.n0);
        if (fragment.r0 != null) {
            int previousState = fragment.o0.y;
            Context context = fragment.h();
            Drawable drawable = null;
            if (context == null) {
                Log.w("FingerprintFragment", "Unable to get asset. Context is null.");
            } else {
                int drawableId = 2131230859;
                // The transitions 0 to 1, 2 to 1 and 1 to 3 load the first drawable, and 1 to 2
                // loads the second. Any other transition loads nothing and leaves the stored state
                // unchanged.
                if (previousState != 0 || num != 1) {
                    if (previousState == 1 && num == 2) {
                        drawableId = 2131230858;
                        drawable = context.getDrawable(drawableId);
                    } else if ((previousState == 2 && num == 1) || (previousState == 1 && num == 3)) {
                        drawable = context.getDrawable(drawableId);
                    }
                } else {
                    drawable = context.getDrawable(drawableId);
                }
            }
            if (drawable != null) {
                fragment.r0.setImageDrawable(drawable);
                // Only the 1 to 2 and 2 to 1 transitions start the drawable through C_2.a.
                if ((previousState != 0 || num != 1) && ((previousState == 1 && num == 2) || (previousState == 2 && num == 1))) {
                    C_2.a(drawable);
                }
                // The new state is recorded only when an icon was set, so the next call compares
                // against the state of the last shown icon.
                fragment.o0.y = num;
            }
        }
        // The text colour is p0 for state 2 and q0 for every other state, and it is applied even
        // when no icon changed.
        int textColor = num == 2 ? fragment.p0 : fragment.q0;
        TextView textView = fragment.s0;
        if (textView != null) {
            textView.setTextColor(textColor);
        }
        fragment.m0.postDelayed(fragment.n0, 2000L);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 9 -> {
                return "ContentInfoCompat{" + ((ContentInfo) this.value) + "}";
            }
            default -> {
                return super.toString();
            }
        }
    }

    /**
     * Parses AFM font metrics from the stream in value. The first token must be StartFontMetrics.
     * Each following key reads its value as a single token or, through readWord, as the rest of
     * the line, and only the values assigned to metrics fields are kept.
     */
    public N2.b_2 parseAfmFont() throws IOException {
        N2.b_2 metrics = new N2.b_2();
        String token = readLine();
        if (!"StartFontMetrics".equals(token)) {
            throw new IOException(AppUtils.concatThree("Error: The AFM file should start with StartFontMetrics and not '", token, "'"));
        }
        float version = readFloat();
        boolean parsedCharMetrics = false;
        // An EndFontMetrics token returns at once. An unknown key leaves the loop; the metrics
        // then count as complete only if a StartCharMetrics block was already read, otherwise an
        // IOException names the key.
        while (true) {
            token = readLine();
            if ("EndFontMetrics".equals(token)) {
                return metrics;
            }
            if ("FontName".equals(token)) {
                metrics.a = readWord();
                continue;
            }
            if ("FullName".equals(token)) {
                String fullName = readWord();
                continue;
            }
            if ("FamilyName".equals(token)) {
                metrics.b = readWord();
                continue;
            }
            if ("Weight".equals(token)) {
                String weight = readWord();
                continue;
            }
            if ("FontBBox".equals(token)) {
                U2.a_2 box = new U2.a_2();
                box.a = readFloat();
                box.b = readFloat();
                box.c = readFloat();
                box.d = readFloat();
                metrics.c = box;
                continue;
            }
            if ("Version".equals(token)) {
                String version2 = readWord();
                continue;
            }
            if ("Notice".equals(token)) {
                String note = readWord();
                continue;
            }
            if ("EncodingScheme".equals(token)) {
                metrics.d = readWord();
                continue;
            }
            if ("MappingScheme".equals(token)) {
                int mappingScheme = readInt();
                continue;
            }
            if ("EscChar".equals(token)) {
                int escChar = readInt();
                continue;
            }
            if ("CharacterSet".equals(token)) {
                metrics.e = readWord();
                continue;
            }
            if ("Characters".equals(token)) {
                int chars = readInt();
                continue;
            }
            if ("IsBaseFont".equals(token)) {
                boolean isBase = Boolean.parseBoolean(readLine());
                continue;
            }
            if ("VVector".equals(token)) {
                float vx = readFloat();
                float vy = readFloat();
                continue;
            }
            if ("IsFixedV".equals(token)) {
                boolean fixedV = Boolean.parseBoolean(readLine());
                continue;
            }
            if ("CapHeight".equals(token)) {
                metrics.f = readFloat();
                continue;
            }
            if ("XHeight".equals(token)) {
                metrics.g = readFloat();
                continue;
            }
            if ("Ascender".equals(token)) {
                metrics.h = readFloat();
                continue;
            }
            if ("Descender".equals(token)) {
                metrics.i = readFloat();
                continue;
            }
            if ("StdHW".equals(token)) {
                float stdHW = readFloat();
                continue;
            }
            if ("StdVW".equals(token)) {
                float stdVW = readFloat();
                continue;
            }
            // Every Comment line is kept, in order, in metrics.j.
            if ("Comment".equals(token)) {
                String comment = readWord();
                metrics.j.add(comment);
                continue;
            }
            if ("UnderlinePosition".equals(token)) {
                float underlinePosition = readFloat();
                continue;
            }
            if ("UnderlineThickness".equals(token)) {
                float underlineThickness = readFloat();
                continue;
            }
            if ("ItalicAngle".equals(token)) {
                metrics.k = readFloat();
                continue;
            }
            if ("CharWidth".equals(token)) {
                float xCharWidth = readFloat();
                float yCharWidth = readFloat();
                continue;
            }
            if ("IsFixedPitch".equals(token)) {
                boolean fixedPitch = Boolean.parseBoolean(readLine());
                continue;
            } else {
                if (!"StartCharMetrics".equals(token)) {
                    break;
                }
                // Reads count lines of character data. Each line is split into
                // whitespace-separated tokens in which every command is closed by a ";" token, so
                // "C 32 ; WX 250 ; N space ;" sets code 32, width 250 and name space.
                int count = readInt();
                ArrayList metricsList = new ArrayList(count);
                for (int index = 0; index < count; index++) {
                    N2.a_2 charMetric = new N2.a_2();
                    charMetric.d = new ArrayList();
                    StringTokenizer st = new StringTokenizer(readWord());
                    try {
                        while (st.hasMoreTokens()) {
                            String cmd = st.nextToken();
                            if (cmd.equals("C")) {
                                charMetric.a = Integer.parseInt(st.nextToken());
                            } else if (cmd.equals("CH")) {
                                charMetric.a = Integer.parseInt(st.nextToken(), 16);
                            } else if (cmd.equals("WX")) {
                                charMetric.b = Float.parseFloat(st.nextToken());
                            } else if (cmd.equals("W0X")) {
                                float w0x = Float.parseFloat(st.nextToken());
                            } else if (cmd.equals("W1X")) {
                                float w1x = Float.parseFloat(st.nextToken());
                            } else if (cmd.equals("WY")) {
                                float wy = Float.parseFloat(st.nextToken());
                            } else if (cmd.equals("W0Y")) {
                                float w0y = Float.parseFloat(st.nextToken());
                            } else if (cmd.equals("W1Y")) {
                                float w1y = Float.parseFloat(st.nextToken());
                            } else if (cmd.equals("W")) {
                                float wx = Float.parseFloat(st.nextToken());
                                float wyy = Float.parseFloat(st.nextToken());
                            } else if (cmd.equals("W0")) {
                                float w0xx = Float.parseFloat(st.nextToken());
                                float w0yy = Float.parseFloat(st.nextToken());
                            } else if (cmd.equals("W1")) {
                                float w1xx = Float.parseFloat(st.nextToken());
                                float w1yy = Float.parseFloat(st.nextToken());
                            } else if (cmd.equals("VV")) {
                                float vvx = Float.parseFloat(st.nextToken());
                                float vvy = Float.parseFloat(st.nextToken());
                            } else if (cmd.equals("N")) {
                                charMetric.c = st.nextToken();
                            } else if (cmd.equals("B")) {
                                float bllx = Float.parseFloat(st.nextToken());
                                float blly = Float.parseFloat(st.nextToken());
                                float burx = Float.parseFloat(st.nextToken());
                                float bury = Float.parseFloat(st.nextToken());
                            } else {
                                // Any command other than L is rejected here. For L, the two
                                // following tokens are consumed without being kept, and an s1.f_2
                                // of kind 17 is added to charMetric.d.
                                if (!cmd.equals("L")) {
                                    throw new IOException("Unknown CharMetrics command '" + cmd + "'");
                                }
                                s1.f_2 ligature = new s1.f_2(17);
                                st.nextToken();
                                st.nextToken();
                                charMetric.d.add(ligature);
                            }
                            expectSemicolon(st);
                        }
                        metricsList.add(charMetric);
                    } catch (NumberFormatException e) {
                        throw new IOException("Error: Corrupt AFM document:" + e);
                    }
                }
                // The block must be closed by EndCharMetrics directly after the counted lines.
                token = readLine();
                if (!token.equals("EndCharMetrics")) {
                    throw new IOException(AppUtils.concatThree("Error: Expected 'EndCharMetrics' actual '", token, "'"));
                }
                metrics.l = metricsList;
                // Index by character name; when two entries share a name, the later one wins.
                metrics.m = new HashMap(metrics.l.size());
                for (int position = 0; position < metricsList.size(); position++) {
                    N2.a_2 charMetric2 = (N2.a_2) metricsList.get(position);
                    metrics.m.put(charMetric2.c, charMetric2);
                }
                parsedCharMetrics = true;
            }
        }
        if (!parsedCharMetrics) {
            throw new IOException(AppUtils.concatThree("Unknown AFM key '", token, "'"));
        }
        return metrics;
    }

    /**
     * Returns the rest of the current line rather than a single word. Leading whitespace,
     * including earlier line breaks, is skipped, then characters are taken up to CR, LF or end of
     * stream, so inner spaces are kept.
     */
    public String readWord() throws IOException {
        StringBuilder buf = new StringBuilder(60);
        BufferedInputStream is = (BufferedInputStream) this.value;
        int ch = is.read();
        while (isWhitespace(ch)) {
            ch = is.read();
        }
        buf.append((char) ch);
        ch = is.read();
        while (ch != -1 && ch != 13 && ch != 10) {
            buf.append((char) ch);
            ch = is.read();
        }
        return buf.toString();
    }

    public float readFloat() throws IOException {
        return Float.parseFloat(readLine());
    }

    /**
     * Wraps a malformed integer in an IOException.
     */
    public int readInt() throws IOException {
        String line = readLine();
        try {
            return Integer.parseInt(line);
        } catch (NumberFormatException e) {
            throw new IOException("Error parsing AFM document:" + e);
        }
    }

    /**
     * Returns the next whitespace-separated token rather than a whole line; the whitespace that
     * ends it is consumed.
     */
    public String readLine() throws IOException {
        StringBuilder buf = new StringBuilder(24);
        BufferedInputStream is = (BufferedInputStream) this.value;
        int ch = is.read();
        while (isWhitespace(ch)) {
            ch = is.read();
        }
        buf.append((char) ch);
        ch = is.read();
        while (ch != -1 && !isWhitespace(ch)) {
            buf.append((char) ch);
            ch = is.read();
        }
        return buf.toString();
    }

    public void writeElement(s_2 element) throws IOException {
        element.l(this, true);
    }

    /**
     * Writes an optional tag, the byte 0x80, the elements, and two zero bytes after them. No
     * length is computed; the two zero bytes end the content.
     */
    public void writeTaggedElements(boolean withTag, int tag, S4.f_2[] elements) throws IOException {
        writeOptionalTag(tag, withTag);
        writeByte(128);
        writeFieldElements(elements);
        writeByte(0);
        writeByte(0);
    }

    /**
     * Values below 31 share the tag byte as tag | value. Larger ones write tag | 31, then the
     * value in 7-bit groups, most significant first, with 0x80 set on every byte but the last. For
     * example, 200 gives a last byte 0x48, then 0x81, then tag | 31: three bytes in total,
     * matching varintSizeBy7.
     */
    public void writeVarintTag(int tag, int value) throws IOException {
        if (value < 31) {
            writeByte(tag | value);
        } else {
            byte[] bytes = new byte[6];
            int k = 5;
            bytes[k] = (byte) (value & 0x7f);
            while (value > 0x7f) {
                value >>>= 7;
                bytes[--k] = (byte) ((value & 0x7f) | 0x80);
            }
            bytes[--k] = (byte) (tag | 31);
            writeBytes(bytes, k, 6 - k);
        }
    }

    @Override
    public ClipData e() {
        return ((ContentInfo) this.value).getClip();
    }

    @Override
    public int j() {
        return ((ContentInfo) this.value).getFlags();
    }

    @Override
    public int s() {
        return ((ContentInfo) this.value).getSource();
    }

    @Override
    public ContentInfo n() {
        return (ContentInfo) this.value;
    }

    @Override
    public boolean f(View view) {
        // The target index comes from the passed view, but the move goes to the pager held in
        // value, and only while it takes user input.
        int item = ((ViewPager2) view).getCurrentItem() - 1;
        ViewPager2 pager = ((z3.o_2) this.value).g;
        if (pager.isUserInputEnabled()) {
            pager.setCurrentItem(item, true);
        }
        // Reports the action as handled even when the pager ignores input.
        return true;
    }

    @Override
    public void q() {
        ((ScheduledChartActivity) this.value).refreshChart();
    }

    /**
     * Writes the tag when withTag is set, then the byte count in writeVarint32 form, then the
     * bytes. A 3-byte array with a tag gives the tag, 0x03 and the three bytes.
     */
    public void writeBytesField(int tag, boolean withTag, byte[] bytes) throws IOException {
        writeOptionalTag(tag, withTag);
        writeVarint32(bytes.length);
        writeBytes(bytes, 0, bytes.length);
    }

    @Override
    public void u() {
        ((androidx.fragment.app.O_2) this.value).a();
    }

    /**
     * Elements write themselves in array order with the same flag as writeElement uses.
     */
    public void writeElementArray(s_2[] elements) throws IOException {
        for (s_2 e : elements) {
            e.l(this, true);
        }
    }

    @Override
    public boolean p(CharSequence charSequence, int start, int end, u_2 rasterizer) {
        if (!TextUtils.equals(charSequence.subSequence(start, end), (String) this.value)) {
            return true;
        }
        rasterizer.c = (rasterizer.c & 3) | 4;
        return false;
    }

    // Bei einer Symlink-Antwort wird das Ziel eingesetzt und der Pfad von "." und ".." bereinigt.
    @Override
    public Object r(I2.b_2 session, g2.s_2 response, B2.c_2 path, G2.d_2 action) throws G2.c_2 {
        // Any status other than this one code passes the original path straight to action.
        if (((g2.u_2) response.b()).j != 2147483693L) {
            return action.apply(path);
        }
        // The first j_2 among the error contexts supplies the symlink data; if none is found, an
        // error carrying the status is thrown.
        j_2 symlinkData = null;
        D4.l_2 errorData = response.d;
        if (errorData != null) {
            Iterator it = errorData.a.iterator();
            while (it.hasNext()) {
                i_2 context = (i_2) it.next();
                if (context instanceof j_2) {
                    symlinkData = (j_2) context;
                    break;
                }
            }
        }
        if (symlinkData == null) {
            throw new G2.c_2("Create failed for " + path + ": missing symlink data", ((g2.u_2) response.b()).j);
        }
        String pathName = path.c;
        // symlinkData.b counts the trailing bytes of the encoded path left after the link, and it
        // must lie between 0 and the encoded length.
        int suffixLength = symlinkData.b;
        byte[] bytes = pathName == null ? g2.l_2.a : pathName.getBytes(p2.b_2.c);
        if (suffixLength < 0 || suffixLength > bytes.length) {
            throw new G2.c_2("Create failed for " + path + ": invalid symlink data", ((g2.u_2) response.b()).j);
        }
        // For example, path dir\link\file with 5 trailing bytes gives the suffix \file and the
        // prefix dir\link.
        String suffix = new String(bytes, bytes.length - suffixLength, suffixLength, p2.b_2.c);
        String substitute = symlinkData.c;
        String target;
        // When a is set, the substitute replaces the whole prefix. Otherwise it replaces only the
        // last component of the prefix, so with prefix dir\link the part dir\ is kept in front.
        if (symlinkData.a) {
            target = i0.c_2.i(substitute, suffix);
        } else {
            byte[] prefixBytes = pathName == null ? g2.l_2.a : pathName.getBytes(p2.b_2.c);
            String prefix = new String(prefixBytes, 0, prefixBytes.length - suffixLength, p2.b_2.c);
            StringBuilder builder = new StringBuilder();
            int lastIndexOf = prefix.lastIndexOf("\\");
            if (lastIndexOf != -1) {
                builder.append(prefix, 0, lastIndexOf);
                builder.append('\\');
            }
            target = AppUtils.concat(builder, substitute, suffix);
        }
        // Splits on backslashes and resolves components: "." is dropped, and ".." removes itself
        // and the component before it, or only itself at the start. For a\b\..\c the parts a, b,
        // .., c become a, c.
        ArrayList parts = new ArrayList();
        int start = 0;
        while (true) {
            int indexOf = target.indexOf(92, start);
            if (indexOf == -1) {
                break;
            }
            parts.add(target.substring(start, indexOf));
            start = indexOf + 1;
        }
        parts.add(target.substring(start));
        int index = 0;
        while (index < parts.size()) {
            String part = (String) parts.get(index);
            if (".".equals(part)) {
                parts.remove(index);
            } else if ("..".equals(part)) {
                if (index > 0) {
                    parts.remove(index);
                    index--;
                }
                parts.remove(index);
            } else {
                index++;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int position = 0; position < parts.size(); position++) {
            if (position > 0) {
                sb.append('\\');
            }
            sb.append((String) parts.get(position));
        }
        // The rebuilt path keeps fields a and b of the original and joins the parts with
        // backslashes.
        return action.apply(new B2.c_2(path.a, path.b, sb.toString()));
    }

    @Override
    public Object i(I2.b_2 session, B2.c_2 path, G2.d_2 action) {
        return action.apply(path);
    }

    @Override
    public void o(Object obj) {
        String[] permissions = (String[]) ((Map) obj).keySet().toArray(new String[0]);
        ArrayList grants = new ArrayList(((Map) obj).values());
        int[] grantResults = new int[grants.size()];
        for (int index = 0; index < grants.size(); index++) {
            grantResults[index] = ((Boolean) grants.get(index)).booleanValue() ? 0 : -1;
        }
        E_2 fragmentManager = (E_2) this.value;
        androidx.fragment.app.B_2 request = (androidx.fragment.app.B_2) fragmentManager.C.pollFirst();
        if (request == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
        } else {
            z3.S_2 store = fragmentManager.c;
            String who = request.c;
            androidx.fragment.app.p_2 fragment = store.r(who);
            if (fragment == null) {
                Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
            } else {
                fragment.onRequestPermissionsResult(request.d, permissions, grantResults);
            }
        }
    }

    @Override
    public E1.g read(byte[] data) throws IOException, q2.a_2 {
        for (t2.a_2 factory : (t2.a_2[]) this.value) {
            if (factory.k(data)) return factory.read(data);
        }
        throw new IOException("Unknown packet format received.");
    }

    @Override
    public Object h(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException {
        return ((s1.f_2) this.value).m(algorithm, null);
    }

    @Override
    public StatusHandler t() {
        return (s1.f_2) this.value;
    }

    @Override
    public void v(l_2 menu, k.n_2 item) {
        ((k.f_2) this.value).i.removeCallbacksAndMessages(menu);
    }

    /**
     * getClass() makes a null argument fail at once with NullPointerException instead of later in
     * an accessor.
     */
    public MultiHolder(ContentInfo contentInfo) {
        this.kind = 9;
        contentInfo.getClass();
        this.value = contentInfo;
    }

    /**
     * Kind 24 holds the initializers used by d; g.e is called with the argument and its name
     * before it is stored.
     */
    public MultiHolder(ViewModelInitializer[] initializers) {
        this.kind = 24;
        g.e(initializers, "initializers");
        this.value = initializers;
    }
}
