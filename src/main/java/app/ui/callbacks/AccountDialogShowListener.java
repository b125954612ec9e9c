package app.ui.callbacks;

import android.content.DialogInterface;
import android.widget.Button;

import app.db.tasks.Record;
import app.export.FormUpdateRunnable;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import java.util.List;
import java.util.Map;

/**
 * Wires the buttons of the account selection dialog once it is shown: delete (positive) and
 * close or reopen (neutral) act on the checked accounts. Delete stays disabled while none is checked;
 * the neutral button shows only where the selection may be closed or reopened.
 */
public final class AccountDialogShowListener implements DialogInterface.OnShowListener {
    public final ProfileSettingsActivity activity;
    public final f.j_2 dialog;
    public final Runnable[] runnables;
    public final List<Record> accounts;
    public final boolean[] selected;
    /** The balance per account id, as loaded for the dialog. */
    public final Map usage;

    public AccountDialogShowListener(ProfileSettingsActivity activity, f.j_2 dialog, Runnable[] runnables,
                                     List<Record> accounts, boolean[] selected, Map usage) {
        this.activity = activity;
        this.dialog = dialog;
        this.runnables = runnables;
        this.accounts = accounts;
        this.selected = selected;
        this.usage = usage;
    }

    @Override
    public void onShow(DialogInterface d) {
        Button delete = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button toggle = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        delete.setOnClickListener(new ProfileAccountDeleteListener(activity, accounts, selected, dialog, 0));
        toggle.setOnClickListener(new ProfileAccountDeleteListener(activity, accounts, selected, dialog, 1));
        // Delete needs a ticked account; close and reopen follow the rule of FormUpdateRunnable kind 1.
        runnables[0] = new FormUpdateRunnable(activity, delete, toggle, accounts, selected, usage, 1);
        runnables[0].run();
    }
}
