package h3;

import com.tom_roush.pdfbox.cos.COSDocument;
import com.tom_roush.pdfbox.io.RandomAccessRead;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;

/** pdfbox's PDDocument; reading h loads the class (and PDDocument's static set-up). */
public final class a_2 extends PDDocument {
    public static int h;

    public a_2(COSDocument document, RandomAccessRead source, AccessPermission permission) {
        super(document, source, permission);
    }
}
