/*
 * When a dialog is dismissed, sets the owner's listener field to null so the provider stops
 * holding that listener; a null owner is ignored.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import app.db.tasks.AccountProvider;

public final class DismissClearListener implements DialogInterface.OnDismissListener {
    public final AccountProvider owner;

    public DismissClearListener(AccountProvider owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (owner != null) owner.listener = null;
    }
}
