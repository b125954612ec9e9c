package d3;

import com.tom_roush.pdfbox.cos.COSName;

/** A PDF name (pdfbox COSName) with the keys of font descriptors and predictor parameters. */
public final class j_2 extends cos.COSName {
    public static final j_2 a1 = new j_2(COSName.FONT_NAME);
    public static final j_2 V0 = new j_2(COSName.FONT_FAMILY);
    public static final j_2 P0 = new j_2(COSName.FLAGS);
    public static final j_2 T0 = new j_2(COSName.FONT_BBOX);
    public static final j_2 r1 = new j_2(COSName.ITALIC_ANGLE);
    public static final j_2 o = new j_2(COSName.ASCENT);
    public static final j_2 r0 = new j_2(COSName.DESCENT);
    public static final j_2 H = new j_2(COSName.CAP_HEIGHT);
    public static final j_2 s3 = new j_2(COSName.XHEIGHT);
    public static final j_2 v = new j_2(COSName.AVG_WIDTH);
    public static final j_2 O = new j_2(COSName.CHAR_SET);
    public static final j_2 R2 = new j_2(COSName.STEM_V);
    public static final j_2 r2 = new j_2(COSName.PREDICTOR);
    public static final j_2 W = new j_2(COSName.COLORS);
    public static final j_2 A = new j_2(COSName.BITS_PER_COMPONENT);
    public static final j_2 Y = new j_2(COSName.COLUMNS);

    public j_2(String name) {
        super(name);
    }

    private j_2(COSName cos) {
        super(cos);
    }

    /** COSName.getPDFName. */
    public static j_2 b0(String name) {
        return new j_2(name);
    }
}
