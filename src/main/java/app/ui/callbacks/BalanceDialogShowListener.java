/*
 * Wires up the balance dialog's checkbox and option button once the dialog is shown. On show, it
 * builds one ExecutorTask of mode 2 over the listener, the checkbox and the name and id arrays.
 * FlagDao hooks that same task to checkbox changes, and it is also handed to the option button's
 * click listener. The task is then run once directly.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;

import app.notify.ExecutorTask;
import de.obrevik.ausgaben.ui.BalanceActivity;

public final class BalanceDialogShowListener implements DialogInterface.OnShowListener {

    public final BalanceActivity activity;
    public final f.j_2 listener;
    public final MaterialCheckBox checkBox;
    public final String[] names;
    public final String[] ids;
    public final MaterialButton button;
    public final Boolean[] flags;

    public BalanceDialogShowListener(BalanceActivity activity,
                                     f.j_2 listener,
                                     MaterialCheckBox checkBox,
                                     String[] names,
                                     String[] ids,
                                     MaterialButton button,
                                     Boolean[] flags) {

        this.activity = activity;
        this.listener = listener;
        this.checkBox = checkBox;
        this.names = names;
        this.ids = ids;
        this.button = button;
        this.flags = flags;
    }

    @Override
    public final void onShow(final DialogInterface dialog) {
        final BalanceActivity activity = this.activity;
        // Throws NullPointerException here if no activity was supplied, before any listener is
        // installed.
        activity.getClass();
        // One shared task instance: the checkbox listener and the button listener both receive
        // this same object.
        final ExecutorTask updateMode = new ExecutorTask(this.listener, this.checkBox, this.names, this.ids, 2);
        this.checkBox.setOnCheckedChangeListener(new FlagDao(0, updateMode));
        this.button.setOnClickListener(new BalanceOptionClickListener(activity, this.names, this.ids, this.flags, this.button, updateMode, 0));
        // Runs the task once at show time, so its work happens before the first checkbox change or
        // button click.
        updateMode.run();
    }
}
