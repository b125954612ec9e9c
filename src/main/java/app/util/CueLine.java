/*
 * Holds one row of cells in the order given and its text, the cells' texts joined by single
 * spaces.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class CueLine {
    public final List<DataCell> cues;
    public final String text;

    public CueLine(ArrayList<DataCell> cells) {
        cues = Collections.unmodifiableList((List) cells);
        StringBuilder sb = new StringBuilder();
        for (DataCell cell : cells) {
            // A space goes only once text exists, so a single cell gives its text unchanged and no
            // cells give an empty string.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(cell.text);
        }
        this.text = sb.toString();
        this.text.toLowerCase(Locale.ROOT);
    }

    @Override
    public final String toString() {
        return text;
    }
}
