package pdf.font;

import com.tom_roush.pdfbox.pdmodel.font.PDType1CFont;

import java.io.IOException;

import pdf.cos.PdfDictionary;

/** A Type 1 font with a CFF program (FontFile3) font: pdfbox's PDType1CFont. */
public final class Type1CompactFont extends PdfFont {
    public Type1CompactFont(PdfDictionary dictionary) throws IOException {
        super(new PDType1CFont(dictionary.dict));
    }
}
