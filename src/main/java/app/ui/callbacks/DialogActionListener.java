package app.ui.callbacks;

import android.content.DialogInterface;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

/**
 * "Don't learn" in the anchor choice of a partial amount (kind 4): the typed amount stays, but no
 * rule is kept on the field, so nothing is learned for it.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final SecurityTxEditActivity activity;
    public final TextInputEditText text;
    public final TextInputLayout layout;
    public final List anchors;
    public final int kind;

    public DialogActionListener(SecurityTxEditActivity activity, TextInputEditText text, TextInputLayout layout, List anchors,
                                int kind) {
        this.activity = activity;
        this.text = text;
        this.layout = layout;
        this.anchors = anchors;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        text.setTag(2131297150, null);
        layout.setHint(activity.ruleLabel(null));
    }
}
