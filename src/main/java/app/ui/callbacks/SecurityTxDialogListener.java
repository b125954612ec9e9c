/*
 * Runs when the rule dialog is confirmed for one security item. The checked radio button's
 * position selects a rule from options; if there is none, the item's rule is removed and its hint
 * restored. Either way, the item is then marked as touched and resolved, its summary is refreshed,
 * and its secured flag is set from the switch.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputLayout;

import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

import app.rules.AmountRule;
import securities.Security2;

import java.util.List;

/**
 * Applies the option picked in the radio group to one item of the
 * security transaction editor (or clears it when nothing valid is
 * picked) and updates the editor's state for that item.
 */
public final class SecurityTxDialogListener implements DialogInterface.OnClickListener {

    public final SecurityTxEditActivity activity;
    public final Security2 item;
    public final RadioGroup radioGroup;
    public final List options;
    public final boolean secureOnUnchecked;
    public final MaterialSwitch switchView;

    public SecurityTxDialogListener(SecurityTxEditActivity activity,
                             Security2 item,
                             RadioGroup radioGroup,
                             List options,
                             boolean secureOnUnchecked,
                             MaterialSwitch switchView) {
        this.activity = activity;
        this.item = item;
        this.radioGroup = radioGroup;
        this.options = options;
        this.secureOnUnchecked = secureOnUnchecked;
        this.switchView = switchView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Security2 it = item;
        SecurityTxEditActivity ctx = activity;
        TextInputLayout til = ctx.layoutFor(it);
        // When nothing is checked, findViewById gets no valid id and returns null, so idx becomes
        // -1.
        int idx = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));
        LearnState state = ctx.learnState;
        // An index outside the options list is treated like no choice at all.
        if (idx < 0 || idx >= options.size()) {
            state.rules.remove(it);
            if (til != null) til.setHint((CharSequence) ctx.hints.get(it));
        } else {
            state.rules.put(it, (AmountRule) options.get(idx));

            ctx.applyRule(it, til, (AmountRule) options.get(idx), options);
        }
        // These updates run on both branches, so even clearing a rule counts as resolving the
        // item.
        state.touched.add(it);
        state.unresolved.remove(it);
        state.summaries.put(it, ctx.summaryFor(it));
        // The item is secured only if this listener was built with secureOnUnchecked and the
        // switch is off at the moment of the click.
        if (secureOnUnchecked && !switchView.isChecked()) state.securedItems.add(it);
        else state.securedItems.remove(it);
    }
}
