package pdf.font;

import app.db.tasks.ResourceCache;

import com.tom_roush.pdfbox.pdmodel.font.PDType3Font;

import java.io.IOException;

import pdf.cos.PdfDictionary;

/** A Type 3 font: pdfbox's PDType3Font, its resources from the cache. */
public final class Type3Font extends PdfFont {
    public Type3Font(PdfDictionary dictionary, ResourceCache resourceCache) throws IOException {
        super(new PDType3Font(dictionary.dict, resourceCache));
    }
}
