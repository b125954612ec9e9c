/*
 * Handles every button on the alias edit screen in one listener, choosing the action from INDEX:
 * close, add a range row, save, confirm a delete, pick tags, or clear tags. Saving reads the
 * activity's inputs and stops at the first missing or unknown value with a toast. If all pass, it
 * copies every value into a CoordinateSet, hands that to the search service's executor and closes
 * the screen. The listener keeps no state of its own and only reads and writes fields of the
 * AliasEditActivity it was built with.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.Toast;

import app.db.tasks.CoordinateSet;
import app.export.ExpenseHelper;
import app.export.UiRunnable;
import app.ui.util.ViewUtils;
import com.google.android.material.textfield.TextInputEditText;
import ui.KeyboardUtils;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.AliasEditActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public final class AliasEditClickListener implements View.OnClickListener {
    /**
     * Selects the action in onClick, so one instance of this class is made per button, each with a
     * different value.
     */
    public final int INDEX;
    public final AliasEditActivity activity;

    public AliasEditClickListener(AliasEditActivity aliasEditController, int i) {
        this.INDEX = i;
        this.activity = aliasEditController;
    }

    @Override
    public final void onClick(View view) {
        AliasEditActivity activity = this.activity;
        switch (this.INDEX) {
            case 0:
                activity.finish();
                return;
            case 1:
                // Called with null for both values; the save branch later reads the two bound
                // inputs of each row in rangeContainer back.
                activity.addRangeRow(null, null);
                return;
            case 2:
                KeyboardUtils.hideKeyboard(activity.getWindow().getDecorView());
                String trimmedText = AliasEditActivity.getTrimmedText(activity.nameInput);
                String trimmedText2 = AliasEditActivity.getTrimmedText(activity.aliasInput);
                // Name and alias are the only required fields, and text is trimmed first, so input
                // of only spaces counts as empty.
                if (trimmedText.isEmpty() || trimmedText2.isEmpty()) {
                    Toast.makeText(activity, R.string.alias_error_required, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Bank, source and target may be empty, but any non-empty value must pass
                // isKeyword. The checks run in this order and stop at the first failure, so only
                // one toast appears, naming the rejected text.
                if (!AliasEditActivity.getTrimmedText(activity.bankInput).isEmpty()
                        && !activity.isKeyword(
                        AliasEditActivity.getTrimmedText(activity.bankInput))) {
                    activity.showToast(AliasEditActivity.getTrimmedText(activity.bankInput),
                            R.string.alias_unknown_account);
                    return;
                }
                if (!AliasEditActivity.getTrimmedText(activity.sourceInput).isEmpty()
                        && !activity.isKeyword(
                        AliasEditActivity.getTrimmedText(activity.sourceInput))) {
                    activity.showToast(AliasEditActivity.getTrimmedText(activity.sourceInput),
                            R.string.alias_unknown_account);
                    return;
                }
                if (!AliasEditActivity.getTrimmedText(activity.targetInput).isEmpty()
                        && !activity.isKeyword(
                        AliasEditActivity.getTrimmedText(activity.targetInput))) {
                    activity.showToast(AliasEditActivity.getTrimmedText(activity.targetInput),
                            R.string.alias_unknown_account);
                    return;
                }
                // Account and category are checked against bankMatcher, while payee and memo are
                // checked against accountMatcher. A failure in any of the four shows the
                // alias_unknown_category message.
                if (!AliasEditActivity.isEmptyOrKnown(activity.accountInput,
                        activity.bankMatcher)) {
                    activity.showToast(AliasEditActivity.getTrimmedText(activity.accountInput),
                            R.string.alias_unknown_category);
                    return;
                }
                if (!AliasEditActivity.isEmptyOrKnown(activity.categoryInput,
                        activity.bankMatcher)) {
                    activity.showToast(AliasEditActivity.getTrimmedText(activity.categoryInput),
                            R.string.alias_unknown_category);
                    return;
                }
                if (!AliasEditActivity.isEmptyOrKnown(activity.payeeInput,
                        activity.accountMatcher)) {
                    activity.showToast(AliasEditActivity.getTrimmedText(activity.payeeInput),
                            R.string.alias_unknown_category);
                    return;
                }
                if (!AliasEditActivity.isEmptyOrKnown(activity.memoInput,
                        activity.accountMatcher)) {
                    activity.showToast(AliasEditActivity.getTrimmedText(activity.memoInput),
                            R.string.alias_unknown_category);
                    return;
                }
                // When an alias is loaded, its CoordinateSet is reused and its fields are
                // overwritten. When none is loaded, a new one is filled; that is also the case in
                // which the delete branch does nothing.
                CoordinateSet unusedHelper = activity.unusedHelper;
                if (unusedHelper == null) {
                    unusedHelper = new CoordinateSet();
                }
                unusedHelper.name = trimmedText;
                unusedHelper.code = trimmedText2;
                unusedHelper.title = activity.getSelectedTypeValue();
                unusedHelper.symbol = AliasEditActivity.getTrimmedText(activity.bankInput);
                unusedHelper.wkn = AliasEditActivity.getTrimmedText(activity.accountInput);
                unusedHelper.category = AliasEditActivity.getTrimmedText(activity.categoryInput);
                unusedHelper.currency = AliasEditActivity.getTrimmedText(activity.payeeInput);
                unusedHelper.isin = AliasEditActivity.getTrimmedText(activity.memoInput);
                // Each flag is null when its text is empty. Otherwise account and category give
                // false, and payee and memo give true. Example: memo "x" with an empty payee gives
                // pinnedFlag true and closedFlag null.
                unusedHelper.hiddenFlag = unusedHelper.wkn.isEmpty() ? null : false;
                unusedHelper.archivedFlag = unusedHelper.category.isEmpty() ? null : false;
                unusedHelper.closedFlag = unusedHelper.currency.isEmpty() ? null : true;
                Boolean pinnedFlag = unusedHelper.isin.isEmpty() ? null : true;
                unusedHelper.pinnedFlag = pinnedFlag;
                unusedHelper.note = AliasEditActivity.getTrimmedText(activity.sourceInput);
                unusedHelper.comment = AliasEditActivity.getTrimmedText(activity.targetInput);
                unusedHelper.source = AliasEditActivity.getTrimmedText(activity.currencyInput);
                unusedHelper.sourceId = AliasEditActivity.getTrimmedText(activity.statusInput);
                unusedHelper.region = AliasEditActivity.getTrimmedText(activity.projectInput);
                unusedHelper.ready = activity.enabledSwitch.isChecked();
                unusedHelper.label = activity.tags;
                // The slider must hold at least two values: index 0 becomes minZoom and index 1
                // becomes maxZoom, and a slider with one value would throw here.
                unusedHelper.minZoom = activity.bandSlider.getValues().get(0);
                unusedHelper.maxZoom = activity.bandSlider.getValues().get(1);
                ArrayList unusedList = new ArrayList();
                // A row is kept only when both bounds parse. For example, a lower bound of "1.5"
                // with an empty upper bound gives null from parseDecimal, and the row is dropped
                // without a message.
                for (int i = 0; i < activity.rangeContainer.getChildCount(); i++) {
                    View child = activity.rangeContainer.getChildAt(i);
                    Double parseDecimals = AliasEditActivity.parseDecimal(
                            AliasEditActivity.getTrimmedText(
                                    (TextInputEditText) child.findViewById(
                                            R.id.inputRangeLowerBound)));
                    Double parseDecimal = AliasEditActivity.parseDecimal(
                            AliasEditActivity.getTrimmedText(
                                    (TextInputEditText) child.findViewById(
                                            R.id.inputRangeUpperBound)));
                    if (parseDecimals != null && parseDecimal != null) {
                        unusedList.add(
                                new double[]{parseDecimals, parseDecimal});
                    }
                }
                unusedHelper.setCoordinates(unusedList);
                // The write runs on the executor held in expenseHelper.listener with task code 7.
                // The toast and finish follow at once, without waiting for the write to complete.
                ExpenseHelper expenseHelper = activity.helper.searchService;
                ((ExecutorService) expenseHelper.listener).execute(
                        new UiRunnable(expenseHelper, unusedHelper, false, 7));
                Toast.makeText(activity, R.string.alias_saved, Toast.LENGTH_SHORT).show();
                activity.finish();
                return;
            case 3:
                // Delete is offered only for a loaded alias; the dialog's delete button runs
                // DialogClickListener2 with code 0.
                if (activity.unusedHelper != null) {
                    ThemedDialogBuilder builder = new ThemedDialogBuilder(activity, 0);
                    builder.setMessageRes(R.string.alias_delete_confirm_title);
                    builder.setTitleRes(R.string.alias_delete_confirm_message);
                    builder.setPositiveAction(R.string.delete,
                            new DialogClickListener2(0, activity));
                    builder.show();
                    return;
                }
                return;
            case 4:
                // Opens the tag picker with the current tag string, and the result goes to
                // AliasEditCallback with code 2.
                ViewUtils.showTagsDialog(activity, activity.selectedTags, null,
                        activity.tags, new AliasEditCallback(activity, 2));
                return;
            // Any INDEX outside 0 to 4 clears the tag string and redraws the tags row.
            default:
                activity.tags = "";
                activity.updateTagsRow();
                return;
        }
    }
}
