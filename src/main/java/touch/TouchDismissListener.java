package touch;

import android.app.Dialog;
import android.graphics.Rect;

import com.google.android.material.dialog.InsetDialogOnTouchListener;

/** InsetDialogOnTouchListener: a touch outside the inset background cancels the dialog. */
public class TouchDismissListener extends InsetDialogOnTouchListener {
    public TouchDismissListener(Dialog dialog, Rect insets) {
        super(dialog, insets);
    }
}
