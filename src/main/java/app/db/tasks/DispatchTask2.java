/*
 * Hands the stored transaction to the listener when run; both switch branches make the same call,
 * so kind does not change the outcome.
 */
package app.db.tasks;

/** A tiny Runnable that passes a transaction to a listener. */
public final class DispatchTask2 implements Runnable {

    public final int kind;
    public final ValueListener listener;
    public final Transaction item;

    public DispatchTask2(final ValueListener listener, final Transaction item, final int kind) {
        this.kind = kind;
        this.listener = listener;
        this.item = item;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        switch (kind) {
            case 0: listener.accept(item); break;
            default: listener.accept(item); break;
        }
    }
}
