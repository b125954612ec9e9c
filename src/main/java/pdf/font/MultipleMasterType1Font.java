package pdf.font;

import com.tom_roush.pdfbox.pdmodel.font.PDMMType1Font;

import java.io.IOException;

import pdf.cos.PdfDictionary;

/** A multiple master Type 1 font: pdfbox's PDMMType1Font. */
public final class MultipleMasterType1Font extends PdfFont {
    public MultipleMasterType1Font(PdfDictionary dictionary) throws IOException {
        super(new PDMMType1Font(dictionary.dict));
    }
}
