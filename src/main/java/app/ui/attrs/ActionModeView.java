package app.ui.attrs;

import android.content.Context;

/** SupportActionModeWrapper: the platform ActionMode over an AppCompat one. */
public class ActionModeView extends mode.ActionModeWrapper {
    public ActionModeView(Context context, androidx.appcompat.view.ActionMode mode) {
        super(context, mode);
    }
}
