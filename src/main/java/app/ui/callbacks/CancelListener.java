/*
 * Dialog cancel handler with two behaviours chosen by kind: kind 0 runs target as a Runnable, and
 * any other kind treats target as the settings activity, clears its permissionDialogShown flag and
 * calls disableNotifyLearn.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import de.obrevik.ausgaben.ui.SettingsActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public CancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0:
                ((Runnable) target).run();
                return;
            default:
                SettingsActivity host = (SettingsActivity) target;
                host.permissionDialogShown = false;
                host.disableNotifyLearn();
                return;
        }
    }
}
