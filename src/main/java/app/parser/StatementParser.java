package app.parser;

import app.ui.util.StatementUtils;

import java.util.ArrayList;

/** Name under which the statement import reaches the helpers of {@link StatementUtils}. */
public abstract class StatementParser extends StatementUtils {

    /** The cost rows of a parsed statement as the SplitEntry parts that travel in an Intent. */
    public static ArrayList encodeParts(ArrayList lineItems) {
        return toTransactionList(lineItems);
    }
}
