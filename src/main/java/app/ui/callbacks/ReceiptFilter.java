package app.ui.callbacks;

import java.util.function.Predicate;

/**
 * Matches receipt pages without a stored name: kind 1 tests a name (null = not stored yet),
 * kind 2 a {@link FileEntry}.
 */
public final class ReceiptFilter implements Predicate {
    public final int kind;

    public ReceiptFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object value) {
        if (kind == 1) return value == null;
        return ((FileEntry) value).fallbackName == null;
    }
}
