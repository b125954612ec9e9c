package app.rules;

import java.util.ArrayList;
import java.util.List;

/** Name under which templates and matchers reach the document searches of {@link BookingHelper}. */
public abstract class RuleSearch extends BookingHelper {

    /** A same-word rule from the line {@code line}, read at {@code position} and {@code distance}. */
    public static void addNeighbourRules(ArrayList rules, List cueLines, int line, int position, int distance) {
        addSingleWordRule(rules, cueLines, line, position, distance);
    }
}
