package app.detect;

import app.util.CueDocument;
import depot.DepotResolver;

/** Finds the built-in statement parser for a document; null when none reads it. */
public final class ParserRegistry {
    private ParserRegistry() {
    }

    public static String find(CueDocument doc) {
        return DepotResolver.resolve(doc);
    }
}
