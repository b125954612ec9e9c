package app.ui.callbacks;

import android.content.DialogInterface;

/**
 * Stores the checked state of a multi-choice dialog item in a shared boolean[].
 */
public final class CheckedItemListener implements DialogInterface.OnMultiChoiceClickListener {

    /** A numeric dispatch tag distinguishing the simple result/forwarding lambdas. */
    public final int index;
    public final boolean[] checked;

    /**
     * The array must have a slot for every item index the dialog reports.
     */
    public CheckedItemListener(boolean[] checked, int index) {
        this.index = index;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        boolean[] checked = this.checked;
        switch (index) {
            // Every branch stores isChecked at which. The index only chooses among branches that
            // do the same thing.
            case 0 -> checked[which] = isChecked;
            case 1 -> {
                checked[which] = isChecked;
            }
            default -> {
                checked[which] = isChecked;
            }
        }
    }
}
