package d3;

import com.tom_roush.pdfbox.cos.COSString;

/** A PDF text string (pdfbox COSString). */
public final class p_2 {
    public final COSString cos;

    public p_2(String text) {
        cos = new COSString(text);
    }

    @Override
    public String toString() {
        return cos.getString();
    }
}
