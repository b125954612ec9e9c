package app.statement;

import app.rules.BookingHelper;
import app.util.CueDocument;

import java.util.ArrayList;

/** The amount rules a statement offers for learning its cost parts. */
public abstract class StatementRules extends BookingHelper {

    /** One entry per line whose leading words read its first value, and per labelled table cell. */
    public static ArrayList splitRules(CueDocument doc) {
        return extractRules(doc);
    }
}
