package app.ui.callbacks;

import java.util.function.Predicate;

import app.db.tasks.DepotPosition;
import app.receipt.ReceiptNames;

/**
 * removeIf filters: kind 0 drops depot positions without value (hidden unless zero positions
 * are wanted), kind 1 drops PDF pages from the pages the image viewer shows.
 */
public final class EntryFilter implements Predicate<Object> {
    public final int kind;

    public EntryFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object item) {
        if (kind == 0) {
            return ((DepotPosition) item).value == 0;
        }
        return item == null || ReceiptNames.isPdf(String.valueOf(item));
    }
}
