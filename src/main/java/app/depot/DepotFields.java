package app.depot;

import app.db.tasks.DepotData;

import java.util.ArrayList;

/**
 * The figures of a depot summary worth showing, as the type indices that
 * {@code AppUtils.bindDepotRow} displays: 0 current value, 1 buys, 2 sells, 3 dividends,
 * 4 net invested, 5 gain or loss.
 */
public final class DepotFields {
    private DepotFields() {
    }

    public static ArrayList<Integer> listDepotFieldIndices(DepotData summary) {
        ArrayList<Integer> indices = new ArrayList<>();
        indices.add(0);
        if (summary == null) return indices;
        if (summary.buys != 0) indices.add(1);
        if (summary.sells != 0) indices.add(2);
        if (summary.dividends != 0) indices.add(3);
        if (summary.buys != 0 || summary.sells != 0) {
            indices.add(4);
            indices.add(5);
        }
        return indices;
    }
}
