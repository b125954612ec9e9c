package app.db.tasks;

import java.util.List;

/** Holds three lists. */
public final class ListBundle {
    public final List items;
    public final List others;
    public final List extras;

    /** Creates a bundle from three lists. */
    public ListBundle(List items, List others, List extras) {
        // The lists are kept by reference, so later changes to them show through this bundle.
        this.items = items;
        this.others = others;
        this.extras = extras;
    }
}
