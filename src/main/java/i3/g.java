package i3;

import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

/** pdfbox's PDRectangle of a font bounding box; c is its COS array. */
public final class g {
    public final PDRectangle rectangle;
    public final COSArray c;

    public g(U2.a_2 box) {
        rectangle = new PDRectangle(box.toBoundingBox());
        c = rectangle.getCOSArray();
    }
}
