package app.ui.callbacks;

/**
 * Runs later and either starts or hides the search of its controller, depending on kind.
 */
public final class DeferredAction implements Runnable {

    public final int kind;
    public final SearchBarController target;
    public DeferredAction(SearchBarController target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Art 0 führt die Suche aus, jede andere blendet sie aus.
    @Override
    public void run() {
        if (kind == 0) target.runSearch();
        else target.hideSearch();
    }
}
