package mode;

import android.content.Context;

import androidx.appcompat.view.SupportActionModeWrapper;

/** SupportActionModeWrapper: a platform ActionMode over wrappedMode. */
public class ActionModeWrapper extends SupportActionModeWrapper {
    public final androidx.appcompat.view.ActionMode wrappedMode;

    public ActionModeWrapper(Context context, androidx.appcompat.view.ActionMode mode) {
        super(context, mode);
        wrappedMode = mode;
    }
}
