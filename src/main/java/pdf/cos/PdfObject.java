package pdf.cos;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;

/** A PDF object: the app's view of a pdfbox COSBase. */
public interface PdfObject {
    COSBase getCOSObject();

    /** Names and dictionaries get their own types; null stays null. */
    static PdfObject of(COSBase base) {
        if (base == null) return null;
        if (base instanceof COSName) return new PdfName((COSName) base);
        if (base instanceof COSDictionary) return new PdfDictionary((COSDictionary) base);
        return () -> base;
    }
}
