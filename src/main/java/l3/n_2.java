package l3;

import com.tom_roush.pdfbox.pdmodel.font.PDFontDescriptor;

/**
 * A font descriptor under construction: c is its dictionary, e the cached flags (-1 until read),
 * d the cached cap height.
 */
public final class n_2 {
    public final cos.d_2 c = new cos.d_2();
    public int e = -1;
    public float d;

    public n_2() {
        c.u0(d3.j_2.b0("Type"), d3.j_2.b0("FontDescriptor"));
    }

    /** pdfbox's descriptor over the same dictionary. */
    public PDFontDescriptor toDescriptor() {
        return new PDFontDescriptor(c);
    }
}
