package pdf.cos;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSName;

/** A PDF name (pdfbox COSName) with the font dictionary keys and font types. */
public final class PdfName extends cos.COSName implements PdfObject {
    public static final PdfName TYPE = new PdfName(COSName.TYPE);
    public static final PdfName FONT = new PdfName(COSName.FONT);
    public static final PdfName SUBTYPE = new PdfName(COSName.SUBTYPE);
    public static final PdfName FONT_DESC = new PdfName(COSName.FONT_DESC);
    public static final PdfName FONT_FILE3 = new PdfName(COSName.FONT_FILE3);
    public static final PdfName TYPE0 = new PdfName(COSName.TYPE0);
    public static final PdfName TYPE1 = new PdfName(COSName.TYPE1);
    public static final PdfName MM_TYPE1 = new PdfName(COSName.MM_TYPE1);
    public static final PdfName TRUE_TYPE = new PdfName(COSName.TRUE_TYPE);
    public static final PdfName TYPE3 = new PdfName(COSName.TYPE3);
    public static final PdfName CID_FONT_TYPE0 = new PdfName(COSName.CID_FONT_TYPE0);
    public static final PdfName CID_FONT_TYPE2 = new PdfName(COSName.CID_FONT_TYPE2);

    public PdfName(COSName cos) {
        super(cos);
    }

    @Override
    public COSBase getCOSObject() {
        return cos;
    }
}
