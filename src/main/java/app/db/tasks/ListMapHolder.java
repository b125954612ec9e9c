/*
 * Pairs a List with a HashMap in two final fields, set once at construction.
 */
package app.db.tasks;

import java.util.HashMap;
import java.util.List;

public final class ListMapHolder {
    public final List items;
    public final HashMap index;

    public ListMapHolder(List rowId, HashMap bookingHolder) { this.items = rowId; this.index = bookingHolder; }
}
