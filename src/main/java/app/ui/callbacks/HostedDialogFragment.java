/*
 * Lets an activity build a fragment-managed dialog by id. showDialog stores the id in the
 * fragment's arguments and adds the fragment with that id as its tag. N asks the host for a dialog
 * by that id and arguments, and onCancel reports the id back.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

// Dialog-Fragment, dessen Dialog von der Activity über HostedDialogHost erzeugt wird.
public class HostedDialogFragment extends androidx.fragment.app.l_2 {

    /**
     * Argument key for the dialog id. Readers fall back to "" when no arguments exist.
     */
    private static final String ARG_DIALOG_ID = "hostedDialogKey";

    public final HostedDialogHost dialogHost() {
        return e() instanceof HostedDialogHost
                ? (HostedDialogHost) e() : null;
    }

    @Override
    public final Dialog N(Bundle savedInstanceState) {
        Dialog dialog = dialogHost() != null
                ? dialogHost().createDialog(this.h != null
                        ? this.h.getString(ARG_DIALOG_ID, "")
                        : "", this.h)
                : null;
        if (dialog != null) {
            return dialog;
        }
        d0 = false;
        L();
        return super.N(savedInstanceState);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (dialogHost() != null) {
            dialogHost().onDialogCancelled(this.h != null
                    ? this.h.getString(ARG_DIALOG_ID, "")
                    : "");
        }
    }

    public static void showDialog(f.m_2 activity, String dialogId, Bundle args) {
        // schon angezeigt
        if (activity.getSupportFragmentManager().findFragmentByTag(dialogId) != null) {
            // The tag is the dialog id, so a second request for an id that is already attached
            // ends here.
            return;
        }
        // The caller's bundle is copied, so adding the id key leaves it unchanged; null becomes an
        // empty bundle.
        Bundle arguments = args == null ? new Bundle() : new Bundle(args);
        arguments.putString(ARG_DIALOG_ID, dialogId);
        androidx.fragment.app.l_2 fragment = new HostedDialogFragment();
        fragment.K(arguments);
        androidx.fragment.app.FragmentManager manager = activity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(fragment, dialogId);
        // commitAllowingStateLoss lets the add run even after the activity saved its state, at the
        // risk that the add is lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
