package depot;

import app.util.CueDocument;
import app.util.CueLine;

import java.util.List;

/**
 * Recognizes securities statements whose layout the app reads line by line (headed
 * "Wertpapierabrechnung" or "Ertragsgutschrift", with the units on a "Nominale" line).
 */
public final class DepotResolver {
    /** Name of the line-by-line statement format. */
    public static final String NOMINALE_FORMAT = "Wertpapierabrechnung/Nominale";

    private DepotResolver() {
    }

    /** The recognized format, or null when templates have to read the document. */
    public static String resolve(CueDocument doc) {
        if (doc == null || !(doc.lines instanceof List)) return null;
        boolean heading = false;
        boolean units = false;
        for (CueLine line : (List<CueLine>) doc.lines) {
            String text = line.text;
            if (text.startsWith("Wertpapierabrechnung") || text.startsWith("Ertragsgutschrift")) heading = true;
            else if (text.startsWith("Nominale")) units = true;
        }
        return heading && units ? NOMINALE_FORMAT : null;
    }
}
