/*
 * The list is held by reference, so its entries must be Runnables in the same order as the
 * dialog's items; otherwise the cast fails or the wrong action runs.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Führt beim Antippen eines Listeneintrags das Runnable an derselben Position aus.
 */
public final class RunnableItemClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ArrayList runnables;

    public RunnableItemClickListener(ArrayList runnables, int kind) {
        this.kind = kind;
        this.runnables = runnables;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        // Every kind does the same thing; kind has no effect on behavior.
        switch (kind) {
            case 0:
                ((Runnable) runnables.get(w)).run();
                break;
            case 1:
                ((Runnable) runnables.get(w)).run();
                break;
            case 2:
                ((Runnable) runnables.get(w)).run();
                break;
            case 3:
                ((Runnable) runnables.get(w)).run();
                break;
            default:
                ((Runnable) runnables.get(w)).run();
                break;
        }
    }
}
