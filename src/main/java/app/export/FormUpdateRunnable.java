/*
 * Runs one of four form jobs chosen by kind, each reading up to five untyped inputs whose meaning
 * depends on the job. Kind 0 restores backup bytes into the repository and sends any failure to
 * the ImportCallback. Kind 1 sets two account buttons from the selected records and their sums.
 * Kind 2 finds amount-rule suggestions and the template rule for a field's label, then builds a
 * kind 3 instance through the second constructor and posts it with AppUtils.runOnUiThread. Kind 3,
 * the default branch, stores the template rule on the edit field and may apply the first
 * suggestion.
 */
package app.export;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.db.tasks.TransactionRepository;
import app.db.tasks.Record;
import app.rules.AmountRule;
import app.rules.ColumnValue;
import app.rules.RuleUtil;
import app.rules.TransactionTemplate;
import depot.DepotResolver;
import app.util.CueDocument;
import app.util2.AppUtils;

/** Form task selected by {@code kind}; the remaining fields carry its inputs. */
public final class FormUpdateRunnable implements Runnable {
    /**
     * Selects the branch in run; any value other than 0, 1 and 2 takes the default branch, which
     * applies a rule.
     */
    public final int kind;
    public final Context context;
    /**
     * first to fifth are cast in run to the types the chosen branch expects, so a caller must fill
     * them in that branch's order; a wrong type only shows up as a ClassCastException when run
     * executes.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * kind comes last here, after the five slots.
     */
    public FormUpdateRunnable(Context context, Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.kind = i;
        this.context = context;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
    }

    /**
     * Fixes kind to 3 and puts the kind 2 results where the default branch reads them: the rules
     * list in third, the edit field in first, the template rule in second, the tag in fourth and
     * the layout in fifth.
     */
    public FormUpdateRunnable(SecurityTxEditActivity activity, List rules, TextInputEditText editText, AmountRule bestMatch, Long appliedTag, TextInputLayout layout) {
        this.kind = 3;
        this.context = activity;
        this.third = rules;
        this.first = editText;
        this.second = bestMatch;
        this.fourth = appliedTag;
        this.fifth = layout;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Slots hold the repository, backup bytes, accounts, a second list and the
                // callback, in that order; the restore gets null in its fifth argument.
                Context context = this.context;
                TransactionRepository dbInit = (TransactionRepository) this.first;
                byte[] result = (byte[]) this.second;
                List accounts = (List) this.third;
                List caldavData = (List) this.fourth;
                ImportCallback callback = (ImportCallback) this.fifth;
                // An exception of any type from the restore goes to callback.onError instead of
                // leaving run.
                try {
                    BackupRestorer.restore(context, dbInit, result, accounts, null, caldavData, true, callback);
                } catch (Exception e) {
                    callback.onError(e);
                }
                break;
            case 1:
                // fourth holds one flag per record in third, and filterSelected keeps the flagged
                // records; the first button is enabled only when at least one remains.
                boolean[] idx = (boolean[]) this.fourth;
                ArrayList<Record> visible = ProfileSettingsActivity.filterSelected((List<Record>) this.third, idx);
                ((Button) this.first).setEnabled(!visible.isEmpty());

                // sums is keyed by each record's time; a record with no entry counts as a zero
                // sum.
                Map sums = (Map) this.fifth;
                // With an empty selection both flags start false, so the second button ends up
                // hidden; with records they start true and any one record can clear them.
                boolean allReopen = !visible.isEmpty();
                boolean allClose = !visible.isEmpty();
                boolean isSecurity = false;

                // allReopen survives only if every selected record is closed, allClose only if
                // every one is open with a zero sum, so both can never hold together. Example: two
                // open records with sums 0 and 120 clear both flags, and the button is hidden.
                for (Record db : visible) {
                    if (db.kind == 7) {
                        isSecurity = true;
                    }
                    long sum = sums.containsKey(db.time) ? (Long) sums.get(db.time) : 0;
                    if (!db.closed) {
                        allReopen = false;
                    }
                    if (db.closed || sum != 0) {
                        allClose = false;
                    }
                }

                // A selected record of kind 7 hides the button even when every record would allow
                // reopening or closing.
                boolean finalIsSecurity = isSecurity;
                if (finalIsSecurity){
                    ((Button) this.second).setVisibility(8);
                } else if (allReopen) {
                    ((Button) this.second).setText(R.string.account_reopen);
                    ((Button) this.second).setVisibility(0);
                } else if (allClose) {
                    ((Button) this.second).setText(R.string.account_close);
                    ((Button) this.second).setVisibility(0);
                } else {
                    ((Button) this.second).setVisibility(8);
                }
                break;
            case 2:
                // Here first holds the amount, second the field layout, third the label text,
                // fourth the edit field and fifth the applied tag.
                SecurityTxEditActivity activity = (SecurityTxEditActivity) this.context;
                CueDocument document = activity.currentDocument();
                // Suggestions stay off without a document; otherwise the activity's cached flag is
                // used, and on first use it is set to true only when DepotResolver.resolve returns
                // null, then stored so later runs skip that lookup.
                boolean z = false;
                if (document != null) {
                    Boolean bool = activity.suggestionsAvailable;
                    if (bool != null) {
                        z = bool.booleanValue();
                    } else {
                        if (DepotResolver.resolve(document) == null)
                            z = true;
                        activity.suggestionsAvailable = z;
                    }
                }
                // With suggestions off the list is empty, which makes the kind 3 job do nothing.
                List<AmountRule> result2 = z ? RuleUtil.matchRules(document, (Double) this.first, 0.005, true) : Collections.emptyList();
                TransactionTemplate template = activity.findTemplate(document);

                TextInputLayout layout = (TextInputLayout) this.second;
                AmountRule bestMatch = null;
                // A template rule is looked up only when a template exists and the label is
                // non-empty; otherwise bestMatch stays null.
                if (template != null && !((String) this.third).isEmpty()) {
                    // the nearest column container above the field decides which values apply
                    ViewParent parent = layout.getParent();
                    List<ColumnValue> values;
                    // The walk ends at the first ancestor with the income or category column id;
                    // reaching a parent that is not a View falls back to the category values.
                    while (true) {
                        if (parent instanceof View) {
                            int i2 = ((View) parent).getId();
                            if (i2 == R.id.incomeColumn) {
                                values = template.incomeValues;
                                break;
                            }
                            if (i2 == R.id.categoryColumn) {
                                values = template.categoryValues;
                                break;
                            }
                            parent = parent.getParent();
                        } else {
                            values = template.categoryValues;
                            break;
                        }
                    }
                    // The label comparison ignores case and the first match wins, so the label
                    // "rent" picks an entry "Rent" ahead of any later duplicate.
                    Iterator<ColumnValue> it = values.iterator();
                    while (true) {
                        if (!it.hasNext())
                            break;
                        ColumnValue columnValue = it.next();
                        if (((String) this.third).equalsIgnoreCase(columnValue.label)) {
                            bestMatch = columnValue.rule;
                            break;
                        }
                    }
                }
                // The layout passed along becomes the target of applyRule in the kind 3 job.
                AppUtils.runOnUiThread(activity, new FormUpdateRunnable(activity, result2, (TextInputEditText) this.fourth, bestMatch, (Long) this.fifth, layout));
                break;

            default:
                SecurityTxEditActivity activity2 = (SecurityTxEditActivity) this.context;
                // Nothing happens once the activity is finishing or destroyed, or when there are
                // no suggestions.
                if (!activity2.isFinishing() && !activity2.isDestroyed()
                        && !((List) this.third).isEmpty()) {

                    TextInputEditText editText = (TextInputEditText) this.first;
                    // The template rule, which may be null, is stored under id_rules even when no
                    // rule is applied below.
                    editText.setTag(R.id.id_rules, (AmountRule) this.second);

                    TextInputLayout currentQuickRemarkLayout = (TextInputLayout) this.fifth;
                    TextInputEditText currentQuickRemarkEdit = editText;
                    Object lastAppliedTag = editText.getTag(R.id.id_last_applied_rule);
                    // The first suggestion, together with the whole list, is applied only when the
                    // tag passed in differs from the one stored under id_last_applied_rule.
                    if (!((Long) this.fourth).equals(lastAppliedTag)) {
                        AmountRule firstRuleCopy = ((List<AmountRule>) this.third).get(0);
                        activity2.applyRule(currentQuickRemarkLayout, currentQuickRemarkEdit, firstRuleCopy, (List<AmountRule>) this.third);
                    }
                }
                break;
        }
    }
}
