package cos;

import java.util.HashMap;

/**
 * Two lookup tables that a() keeps in step: a maps a byte code to a char, and b maps a char back
 * to its code.
 */
public abstract class PDFDocEncoding
{
    // code to Unicode
    public static final int[] a = new int[256];
    // Unicode to code
    public static final HashMap<Character, Integer> b = new HashMap<Character, Integer>(256);

    static
    {
        // First every code that shares its value with Latin-1 maps to itself. The excluded codes
        // are then filled by the explicit calls below.
        for (int i = 0; i < 256; ++i)
        {
            // codes 0x18-0x1F, 0x7F-0xA0 and 0xAD differ from Latin-1,
            // the rest map to the same Unicode value
            if ((i > 0x17 && i < 0x20) || (i > 0x7E && i < 0xA1) || i == 0xAD)
            {
                // 0xAD is skipped and never assigned later, so U+00AD is not a key in b. Text
                // containing it is encoded in the two-byte form.
                continue;
            }
            a((char)i, i);
        }
        a('\u0131', 0x9A);    // dotless i
        a('\u0141', 0x95);    // L with stroke
        a('\u0142', 0x9B);    // l with stroke
        a('\u0152', 0x96);    // OE
        a('\u0153', 0x9C);    // oe
        a('\u0160', 0x97);    // S with caron
        a('\u0161', 0x9D);    // s with caron
        a('\u0178', 0x98);    // Y with diaeresis
        a('\u017D', 0x99);    // Z with caron
        a('\u017E', 0x9E);    // z with caron
        a('\u0192', 0x86);    // italic f
        a('\u02C6', 0x1A);    // Circumflex
        a('\u02C7', 0x19);    // caron
        a('\u02D8', 0x18);    // breve
        a('\u02D9', 0x1B);    // dotaccent
        a('\u02DB', 0x1D);    // ogonek
        a('\u02DA', 0x1E);    // ring
        a('\u02DC', 0x1F);    // tilde
        a('\u02DD', 0x1C);    // hungarumlaut
        a('\u2013', 0x85);    // endash
        a('\u2014', 0x84);    // emdash
        a('\u201A', 0x91);    // quotesinglbase
        a('\u201C', 0x8D);    // quotedblleft
        a('\u201D', 0x8E);    // quotedblright
        a('\u201E', 0x8C);    // quotedblbase
        a('\u2018', 0x8F);    // quoteleft
        a('\u2019', 0x90);    // quoteright
        a('\u2020', 0x81);    // dagger
        a('\u2021', 0x82);    // double dagger
        a('\u2022', 0x80);    // bullet
        a('\u2026', 0x83);    // ellipsis
        a('\u2030', 0x8B);    // perthousand
        a('\u2039', 0x88);    // guilsinglleft
        a('\u203A', 0x89);    // guilsinglright
        a('\u20AC', 0xA0);    // Euro
        a('\u2044', 0x87);    // fraction
        a('\u2122', 0x92);    // trademark
        a('\u2212', 0x8A);    // minus
        a('\uFB01', 0x93);    // fi
        a('\uFB02', 0x94);    // fl
        a('\uFFFD', 0x7F);    // undefined slot
        // Both 0x7F and 0x9F decode to U+FFFD. b keeps the later put, so encoding U+FFFD gives
        // 0x9F.
        a('\uFFFD', 0x9F);    // undefined slot
    }

    /**
     * Writes both directions. Calling it again for the same char replaces the reverse entry, but
     * the earlier code still decodes to that char.
     */
    public static void a(char ch, int code)
    {
        a[code] = ch;
        b.put(ch, code);
    }
}
