package app.ui.callbacks;

import android.app.Dialog;
import android.os.Bundle;

// Activity, die die Dialoge für HostedDialogFragment erzeugt.
public interface HostedDialogHost {
    /**
     * This may return null, and the fragment then falls back to its base-class dialog.
     */
    Dialog createDialog(String dialogId, Bundle args);

    void onDialogCancelled(String dialogId);
}
