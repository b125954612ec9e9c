/*
 * Pairs a final source object with a mutable int offset, and each group of methods reads source as
 * a different type. The types are: a String for the amount parser (parseDecimal, parseProduct,
 * parseSigned); a byte[] for big-endian byte reading; a List for hasNext; an f.f_2 for building a
 * dialog; a BottomSheetBehavior for f; and a DepotChartActivity for x and y. The constructor
 * chosen decides which methods work. Most others fail with ClassCastException, while the byte
 * readers that catch RuntimeException report end of data instead.
 */
package app.dialog.support;

import J0.p_2;

import N.o_2;

import I3.ChartColors;

import R5.AmountFormatter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListAdapter;


import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.obrevik.ausgaben.ui.DepotChartActivity;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

public class DataCursor implements P0.d_2, o_2 {

    /**
     * The int becomes offset, which f passes on as the sheet state and y as the center text color.
     */
    public DataCursor(int type, Object s) {
        source = s;
        offset = type;
    }

    /**
     * Offset keeps its default of 0.
     */
    public DataCursor(Serializable s) {
        source = s;
    }

    public DataCursor(I2.c_2 source, int offset) {
        this.source = source;
        this.offset = offset;
    }

    /**
     * Delegates with the int returned by f.j_2.h(context, 0), which the next constructor passes
     * through f.j_2.h again and then stores as offset.
     */
    public DataCursor(Context context) {
        this(context, f.j_2.h(context, 0));
    }

    public DataCursor(Context context, int i) {
        source = new f.f_2(new ContextThemeWrapper(context, f.j_2.h(context, i)));
        offset = i;
    }

    /**
     * Offset 1 over a one-element list, so hasNext is false from the start (1 < 1).
     */
    public DataCursor() {
        offset = 1;
        source = Collections.singletonList(null);
    }

    /**
     * Offset starts at 0; parseDecimal uses this constructor to parse from the start of the
     * normalized String.
     */
    public DataCursor(Object source) {
        offset = 0;
        this.source = source;
    }

    /**
     * Deletes the database file, unless it is an in-memory database or the path is blank.
     */
    public static void deleteDatabaseFile(String name) {
        // In-memory names are matched without regard to case and have no file to delete.
        if (name.equalsIgnoreCase(":memory:")) {
            return;
        }
        // Trims by hand from both ends; a char counts as whitespace when d4.g.f(c, 32) returns
        // zero or less.
        int start = 0;
        int end = name.length() - 1;
        boolean startedTrimming = false;
        while (start <= end) {
            char charToCheck = !startedTrimming ? name.charAt(start) : name.charAt(end);
            boolean isWhiteSpace = d4.g.f(charToCheck, 32) <= 0;
            if (!startedTrimming) {
                if (!isWhiteSpace) {
                    startedTrimming = true;
                } else {
                    start++;
                }
            } else {
                if (!isWhiteSpace) {
                    break;
                } else {
                    end--;
                }
            }
        }
        // Only the blank check uses the trimmed range; the untrimmed name is what gets deleted.
        boolean isEmpty = name.subSequence(start, end + 1).toString().length() == 0;
        if (isEmpty) {
            return;
        }
        Log.w("SupportSQLite", "deleting the database file: " + name);
        // A failed delete is only logged, so callers never see an exception.
        try {
            SQLiteDatabase.deleteDatabase(new File(name));
        } catch (Exception e) {
            Log.w("SupportSQLite", "delete failed: ", e);
        }
    }

    public final Object source;
    public int offset;

    /**
     * Interpretiert einen Betrag: "5", "5.00", "0,40", "1,2", ".5" ...<br>
     * Erlaubt sind auch +, - und * (auch ×, · und −); Leerzeichen werden entfernt,
     * das Dezimal-Komma wird vorher ersetzt.
     */
    public static BigDecimal parseDecimal(String eingabe) {
        if (eingabe == null) {
            return null;
        }

        // Every comma becomes a dot, so "1 234,5" turns into "1234.5", but "1.234,5" turns into
        // "1.234.5", which BigDecimal rejects, so the result is null.
        String s = eingabe.trim()
                .replace(" ", "")
                .replace(",", ".")
                .replace("\u00d7", "*")
                .replace("\u00b7", "*")
                .replace("\u2212", "-");

        if (s.isEmpty()) {
            return null;
        }

        try {
            // The grammar is a sum of products of signed numbers, so '*' binds tighter: for
            // "2*3-1", parseProduct gives 6, then '-' and 1 give 5.
            DataCursor data = new DataCursor(s);
            BigDecimal result = data.parseProduct();

            while (data.offset < ((String) data.source).length() && (((String) data.source).charAt(data.offset) == '+' || ((String) data.source).charAt(data.offset) == '-')) {
                char operator = ((String) data.source).charAt(data.offset++);
                BigDecimal rhs = data.parseProduct();
                if(operator == '+'){
                    result = result.add(rhs);
                } else {
                    result = result.subtract(rhs);
                }
            }

            // Input that stops parsing early leaves offset short of the end, e.g. "5;" stops at
            // ';'.
            if (data.offset != s.length()) {
                return null; // Müll hinter dem Betrag (app.ui.attrs.B. "5;€")
            }

            return result;
        } catch (Exception e) {
            // app.ui.attrs.B. NumberFormatException oder "Zahl erwartet"
            return null;
        }
    }

    /**
     * Rechnet den Betrag in Cent um (HALF_UP); null bei ungültiger Eingabe oder Überlauf.
     */
    public static Long parseCents(String eingabe) {
        BigDecimal betrag = parseDecimal(eingabe);
        if (betrag == null) {
            return null;
        }
        try {
            // Cents are rounded half up: "0,405" gives 0.405, then 40.5, then 41. longValueExact
            // throws past the long range, which turns into null.
            return betrag.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
        } catch (ArithmeticException e) {
            return null;
        }
    }

    /**
     * Copies the set fields of the f.f_2 in source onto a new f.j_2 built from its field a and
     * this offset. A non-null e replaces both the text d, which also goes to setTitle, and the
     * drawable c.
     */
    public f.j_2 createDialog() {
        f.f_2 params = (f.f_2)this.source;
        f.j_2 alertdialog = new f.j_2(params.a, this.offset);
        f.i_2 alert = alertdialog.h;
        if (params.e != null) {
            alert.w = params.e;
        } else {
            if (params.d != null) {
                CharSequence charsequence = params.d;
                alert.d = charsequence;
                if (alert.u != null) {
                    alert.u.setText(charsequence);
                }
                alert.c.setTitle(charsequence);
            }
            if (params.c != null) {
                Drawable drawable = params.c;
                alert.s = drawable;
                if (alert.t != null) {
                    alert.t.setVisibility(View.VISIBLE);
                    alert.t.setImageDrawable(drawable);
                }
            }
        }
        if (params.f != null) {
            CharSequence charsequence1 = params.f;
            alert.e_3 = charsequence1;
            if (alert.v != null) {
                alert.v.setText(charsequence1);
            }
        }
        // The ids -1, -2 and -3 match DialogInterface's positive, negative and neutral button ids;
        // each is registered only when its text is set.
        if (params.g != null) {
            alert.c(-1, params.g, params.h);
        }
        if (params.i != null) {
            alert.c(-2, params.i, params.j);
        }
        if (params.k != null) {
            alert.c(-3, params.k, params.l);
        }
        // A list is built only when q or r is set. When v is set, an f.c_2 adapter is always used;
        // otherwise r wins over an f.h_2 built from q with the layout chosen by w.
        if (params.q != null || params.r != null) {
            android.widget.ListView recyclelistview = (android.widget.ListView)params.b.inflate(alert.A, null);
            ListAdapter listadapter;
            if (params.v) {
                listadapter = new f.c_2(params, params.a, alert.B, params.q, recyclelistview);
            } else {
                int i = params.w ? alert.C : alert.D;
                if (params.r != null) {
                    listadapter = params.r;
                } else {
                    listadapter = new f.h_2(params.a, i, android.R.id.text1, params.q);
                }
            }
            alert.x = listadapter;
            alert.y = params.x;
            // If both s and y are set, only s gets a click listener.
            if (params.s != null) {
                recyclelistview.setOnItemClickListener(new f.d_2(params, alert));
            } else if (params.y != null) {
                recyclelistview.setOnItemClickListener(new f.e_2(params, recyclelistview, alert));
            }
            // Mode 1 is ListView.CHOICE_MODE_SINGLE and 2 is CHOICE_MODE_MULTIPLE; w is checked
            // first, so it wins over v.
            if (params.w) {
                recyclelistview.setChoiceMode(1);
            } else if (params.v) {
                recyclelistview.setChoiceMode(2);
            }
            alert.f = recyclelistview;
        }
        if (params.t != null) {
            alert.g = params.t;
            alert.h = false;
        }
        alertdialog.setCancelable(params.m);
        // Touching outside cancels only when the dialog is cancelable at all.
        if (params.m) {
            alertdialog.setCanceledOnTouchOutside(true);
        }
        alertdialog.setOnCancelListener(params.n);
        alertdialog.setOnDismissListener(params.o);
        if (params.p != null) {
            alertdialog.setOnKeyListener(params.p);
        }
        return alertdialog;
    }

    /**
     * Leading signs are consumed recursively, so "--5" gives 5 and "+-3" gives -3. At least one
     * digit or dot must follow, else IllegalArgumentException; "." alone passes the scan but
     * BigDecimal throws NumberFormatException.
     */
    public BigDecimal parseSigned() {
        if (this.offset < ((String) this.source).length() && ((String) this.source).charAt( this.offset) == '+') {
            this.offset++;
            return parseSigned();
        }
        if (this.offset < ((String) this.source).length() && ((String) this.source).charAt( this.offset) == '-') {
            this.offset++;
            return parseSigned().negate();
        }
        int start = this.offset;
        while (this.offset < ((String) this.source).length() && (Character.isDigit(((String) this.source).charAt( this.offset)) || ((String) this.source).charAt( this.offset) == '.')) {
            this.offset++;
        }
        if (start == this.offset) {
            throw new IllegalArgumentException("Zahl erwartet");
        }
        return new BigDecimal(((String) this.source).substring(start, this.offset));
    }

    public boolean hasNext() {
        return this.offset < ((List)this.source).size();
    }

    /**
     * Sets the sheet to the state held in offset and always returns true.
     */
    @Override
    public boolean f(View view)
    {
        ((BottomSheetBehavior)this.source).setState(this.offset);
        return true;
    }

    /**
     * The offset and length used here are the parameters, which shadow the field; the field is not
     * read or changed.
     */
    public void readInto(androidx.sqlite.db.SupportSQLiteDatabase sink, int offset, int length) {
        androidx.room.driver.SupportSQLiteConnection adapter = new androidx.room.driver.SupportSQLiteConnection(sink);
        ((I2.c_2)this.source).k(adapter, offset, length);
    }

    /**
     * Returns the unsigned byte at the given distance from the current offset
     * without advancing; throws EOFException past the end of the data.
     */
    public int readByteAt(int offset) throws EOFException {
        // Peeks without advancing: with offset 3 and argument 2 it reads index 5. Any
        // RuntimeException, including a negative or past-end index, leaves i at -1 and becomes
        // EOFException.
        int i = -1;
        try {
            int x = ((byte[]) source)[this.offset + offset];
            i = x & 255;
        } catch (RuntimeException e) { }

        if (i < 0)
            throw new EOFException();

        return i;
    }

    public BigDecimal parseProduct() {
        BigDecimal wert = parseSigned();
        // Each '*' multiplies by the next signed number, so "2*-3" gives -6.
        while (this.offset < ((String) this.source).length() && ((String) this.source).charAt( this.offset) == '*') {
            this.offset++;
            wert = wert.multiply(parseSigned());
        }
        return wert;
    }

    /**
     * Returns -1 at the end instead of throwing, and advances offset only after a successful read.
     */
    public int readUnsignedByte() {
        int ret;
        try {
            byte[] b = (byte[]) source;
            ret = b[offset] & 0xFF;
            offset = offset + 1;
        } catch (RuntimeException ioob) {
            ret = -1;
        }
        return ret;
    }

    /**
     * Past the end, offset stays put and nothing is reported.
     */
    public void skipByte() {
        try {
            // the read only checks the bounds before advancing
            byte b = ((byte[]) source)[offset];
            offset++;
        } catch (RuntimeException ioob) {
        }
    }

    public byte[] readBytes(int len) throws IOException {
        if (len < 0)
            throw new IOException("length is negative");

        byte[] a = (byte[]) source;
        // Writing the check as length minus offset avoids int overflow when offset plus len is
        // large.
        if (a.length - offset < len)
            throw new EOFException();

        byte[] buf = new byte[len];
        System.arraycopy(a, offset, buf, 0, len);
        offset = offset + len;
        return buf;
    }

    /**
     * Big-endian: bytes 00 00 01 02 give 258. All four reads run before the check, so with two
     * bytes left offset still advances by 2 before EOFException.
     */
    public int  readInt() throws EOFException {
        int result = 0;
        int b0 = readUnsignedByte();
        int b1 = readUnsignedByte();
        int b2 = readUnsignedByte();
        int b3 = readUnsignedByte();

        if ((b0 | b1 | b2 | b3) < 0)
            throw new EOFException();

        result = (b0 << 24) | (b1 << 16) | (b2 << 8) | (b3 << 0);

        return result;
    }

    /**
     * Turns the -1 end marker of readUnsignedByte into EOFException.
     */
    public  int readByteOrThrow() throws EOFException {
        int i = readUnsignedByte();
        if (i < 0)
            throw new EOFException();
        return i;
    }


    /**
     * Unsigned big-endian 16-bit value from 0 to 65535: bytes FF FE give 65534.
     */
    public int readShort() throws EOFException {
        int result = 0;
        int b0 = readUnsignedByte();
        int b1 = readUnsignedByte();

        if ((b0 | b1) < 0)
            throw new EOFException();

        result = (b0 << 8) | (b1 << 0);

        return result;
    }

    /**
     * Builds through createDialog, then shows the dialog.
     */
    public f.j_2 showDialog()
    {
        f.j_2 alertdialog = this.createDialog();
        alertdialog.show();
        return alertdialog;
    }

    @Override
    public void x(J0.k_2 entry)
    {
        // The label stays empty unless the entry is a p_2, and the amount falls back to 0 unless
        // entry.d is a Long.
        String label = "";
        if(entry instanceof p_2)
        {
            p_2 pieEntry = (p_2)entry;
            label = pieEntry.f;
        }
        long data = 0;
        if(entry.d instanceof Long)
        {
            data = ((Long)entry.d).longValue();
        }
        ((DepotChartActivity)source).pieChart.setCenterText(r.e_2.a(label, "\n").append(AmountFormatter.format(ChartColors.DEFAULT, data)).toString());
    }

    @Override
    public void y()
    {
        // Restores the activity's stored center text and sets its color to offset.
        DepotChartActivity depotChart = ((DepotChartActivity)source);

        depotChart.pieChart.setCenterText(depotChart.centerText);
        depotChart.pieChart.setCenterTextColor(offset);
    }
}
