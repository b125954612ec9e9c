/*
 * Delivers a list to a ValueListener when run, so a loader can post a database result back through
 * a Handler. The kind field picks a switch branch, but every branch, including the default for
 * unknown kinds, calls callback.accept with the same items, so kind does not change the outcome.
 */
package app.db.tasks;

import java.util.List;

public final class ListCallbackRunnable implements Runnable
{
    public final ValueListener callback;
    public final List items;


    public final int kind;
    public ListCallbackRunnable(ValueListener callback, List items, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.items = items;
    }

    @Override
    public final void run()
    {
        // Callers in the shown code pass kinds 0, 1 and 4; any other value falls to the default
        // branch, which behaves the same.
        switch(this.kind) {
            case 0:
                callback.accept(this.items);
                return;
            case 1:
                    callback.accept(this.items);
                    return;
            case 2:
                callback.accept(this.items);
                return;
            case 3:
                    callback.accept(this.items);
                    return;
            case 4:
                    callback.accept(this.items);
                    return;
            case 5:
                    callback.accept(this.items);
                    return;
            case 6:
                    callback.accept(this.items);
                    return;
            case 7:
                    callback.accept(this.items);
                    return;
            case 8:
                    callback.accept(this.items);
                    return;
            case 9:
                    callback.accept(this.items);
                    return;
            case 10:
                callback.accept(this.items);
                return;
            case 11:
                    callback.accept(this.items);
                    return;
            default:
                    callback.accept(this.items);
                    return;
        }


    }
}
