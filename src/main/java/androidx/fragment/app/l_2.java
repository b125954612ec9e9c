package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;

/**
 * DialogFragment: e() is getActivity, K() setArguments, N() onCreateDialog, L() dismiss without
 * state check; h mirrors the arguments, d0 whether the fragment shows a dialog.
 */
public class l_2 extends DialogFragment {

    public Bundle h;
    public boolean d0 = true;

    public final FragmentActivity e() {
        return getActivity();
    }

    public final void K(Bundle args) {
        setArguments(args);
    }

    public final void L() {
        dismissAllowingStateLoss();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        h = args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        h = getArguments();
        super.onCreate(savedInstanceState);
    }

    public Dialog N(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = N(savedInstanceState);
        if (!d0) {
            setShowsDialog(false);
        }
        return dialog;
    }
}
