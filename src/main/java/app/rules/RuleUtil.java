package app.rules;

import app.db.tasks.ActionModeCallbackAdapter;
import app.util.CueDocument;

import java.util.ArrayList;

/** Name under which callers reach the statement rule helpers of {@link BookingHelper}. */
public abstract class RuleUtil extends BookingHelper {

    /** Reads an exported rules file: target depot and its templates. */
    public static ActionModeCallbackAdapter parse(String text) throws RuleFormatException {
        return parseDepot(text);
    }

    /** Every rule that reads {@code amount} from the document within {@code tolerance}. */
    public static ArrayList matchRules(CueDocument doc, Double amount, double tolerance, boolean debit) {
        return findRulesForAmount(doc, amount, tolerance, debit);
    }
}
