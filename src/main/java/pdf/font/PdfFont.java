package pdf.font;

import com.tom_roush.pdfbox.pdmodel.font.PDFont;

/** A font of a PDF: pdfbox's PDFont of the font dictionary. */
public abstract class PdfFont {
    public final PDFont font;

    protected PdfFont(PDFont font) {
        this.font = font;
    }

    @Override
    public String toString() {
        return font.toString();
    }
}
