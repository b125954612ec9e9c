package pdf.font;

import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import java.io.IOException;

import pdf.cos.PdfDictionary;

/** A Type 1 font: pdfbox's PDType1Font. */
public final class Type1Font extends PdfFont {
    public Type1Font(PdfDictionary dictionary) throws IOException {
        super(new PDType1Font(dictionary.dict));
    }
}
