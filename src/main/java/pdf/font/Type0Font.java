package pdf.font;

import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;

import java.io.IOException;

import pdf.cos.PdfDictionary;

/** A Type 0 (composite) font: pdfbox's PDType0Font. */
public final class Type0Font extends PdfFont {
    public Type0Font(PdfDictionary dictionary) throws IOException {
        super(new PDType0Font(dictionary.dict));
    }
}
