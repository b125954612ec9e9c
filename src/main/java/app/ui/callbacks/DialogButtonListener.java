package app.ui.callbacks;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import app.rules.AmountRule;

import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

/**
 * "Learn" in the anchor choice of a partial amount (kind 3): the checked option (id i + 1 for
 * anchor i, the last one for none) becomes the amount's rule, which stays on the field for
 * learning and fills it from the statement.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final SecurityTxEditActivity activity;
    public final TextInputEditText text;
    public final RadioGroup group;
    public final List anchors;
    public final TextInputLayout layout;
    public final int kind;

    public DialogButtonListener(SecurityTxEditActivity activity, TextInputEditText text, RadioGroup group, List anchors,
                                TextInputLayout layout, int kind) {
        this.activity = activity;
        this.text = text;
        this.group = group;
        this.anchors = anchors;
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int index = group.getCheckedRadioButtonId() - 1;
        AmountRule anchor = index >= 0 && index < anchors.size() ? (AmountRule) anchors.get(index) : null;
        if (anchor != null) {
            activity.applyRule(layout, text, anchor, anchors);
        } else {
            text.setTag(2131297150, null);
            layout.setHint(activity.ruleLabel(null));
        }
    }
}
