package handlers;

import android.content.DialogInterface;
import android.widget.Button;

import app.export.ExpenseHelper;

/**
 * What the keyboard's search/done key does (run by EditorActionHandler), chosen by kind:
 * 10 closes the header search when it is empty, 13 confirms the dialog (its positive button).
 */
public final class EditorActionCallback implements Runnable {
    public final int kind;
    public final Object target;

    public EditorActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 10:
                ((ExpenseHelper) target).closeIfEmpty();
                break;
            case 13: {
                Button ok = ((f.j_2) target).getButton(DialogInterface.BUTTON_POSITIVE);
                if (ok != null) ok.performClick();
                break;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
