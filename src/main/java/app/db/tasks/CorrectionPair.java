/*
 * Immutable triple grouping a spoken text with a ParseState and the CoordinateSet that carries its
 * correction; all three are set once in the constructor.
 */
package app.db.tasks;

public final class CorrectionPair extends Object {
    public final CoordinateSet correction;
    public final ParseState account;
    public final String spoken;

    public CorrectionPair(String str, ParseState parseState, CoordinateSet coordinateSet) {
        this.account = parseState;
        this.correction = coordinateSet;
        this.spoken = str;
    }
}
