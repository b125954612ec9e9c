/*
 * Holds two raw lists in final fields so they travel as one value.
 */
package app.db.tasks;

import java.util.List;

public final class ListPair {

    public final List first;
    public final List second;

    public ListPair(List first, List second) {
        this.first = first;
        this.second = second;
    }
}
