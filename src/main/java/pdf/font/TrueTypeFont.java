package pdf.font;

import com.tom_roush.pdfbox.pdmodel.font.PDTrueTypeFont;

import java.io.IOException;

import pdf.cos.PdfDictionary;

/** A TrueType font: pdfbox's PDTrueTypeFont. */
public final class TrueTypeFont extends PdfFont {
    public TrueTypeFont(PdfDictionary dictionary) throws IOException {
        super(new PDTrueTypeFont(dictionary.dict));
    }
}
