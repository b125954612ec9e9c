package app.ui.callbacks;

import android.content.DialogInterface;
import android.widget.Button;

import app.db.tasks.Record;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import java.util.List;
import java.util.Map;

/**
 * Wires the buttons of the account selection dialog once it is shown: delete (positive) and
 * close or reopen (neutral) act on the checked accounts and stay disabled while none is checked.
 * The neutral label follows the selection: "close" while all checked accounts are open.
 */
public final class AccountDialogShowListener implements DialogInterface.OnShowListener {
    public final ProfileSettingsActivity activity;
    public final f.j_2 dialog;
    public final Runnable[] runnables;
    public final List<Record> accounts;
    public final boolean[] selected;
    /** Bookings per account name, as loaded for the dialog. */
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
        runnables[0] = () -> {
            boolean any = false;
            boolean allOpen = true;
            for (int i = 0; i < selected.length && i < accounts.size(); i++) {
                if (!selected[i]) continue;
                any = true;
                if (!accounts.get(i).enabled) allOpen = false;
            }
            delete.setEnabled(any);
            toggle.setEnabled(any);
            toggle.setText(allOpen ? R.string.account_close : R.string.account_reopen);
        };
        runnables[0].run();
    }
}
