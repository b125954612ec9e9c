/*
 * Runnable that hands a stored list to a ValueListener when run. Every kind, 0 to 3 and any other
 * value, makes the same call target.accept(items), so kind does not change what run does.
 */
package app.db.tasks;

import java.util.ArrayList;

public final class ListNotifier implements Runnable {
    public final int kind;
    public final ValueListener target;
    /**
     * The same list reference is passed on, so changes made to it before run are seen by the
     * listener.
     */
    public final ArrayList items;

    public ListNotifier(ValueListener l, ArrayList entries, int i) {
        this.kind = i;
        this.target = l;
        this.items = entries;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.accept(this.items);
                return;
            case 1:
                this.target.accept(this.items);
                return;
            case 2:
                this.target.accept(this.items);
                return;
            case 3:
                this.target.accept(this.items);
                return;
            default:
                this.target.accept(this.items);
                return;
        }
    }
}
