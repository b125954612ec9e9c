/*
 * Receives results for an alias edit screen through four callback interfaces and writes them into
 * that screen's fields and views. The kind number decides only what accept does with its object:
 * fill the keyword set and suggestion sources, build the two filterable adapters, load an existing
 * alias into every input, or store the selected tags. The amount formatter, the tag text listener
 * and the activity result handler ignore kind. The result handler writes a picked latitude and
 * longitude into the two inputs the screen marked as waiting, then clears that mark.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import R5.AmountFormatter;
import app.biometric.util.TextViewHelper;
import app.db.tasks.CoordinateSet;
import app.db.tasks.ListPair;
import app.db.tasks.ValueListener;
import app.range.FileReader2;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.AliasEditActivity;

import java.util.Locale;

public final class AliasEditCallback implements ActivityResultCallback, u1.g, TextInputListener, ValueListener {
    public final int kind;
    public final AliasEditActivity activity;

    public AliasEditCallback(AliasEditActivity a, int kind) {
        this.kind = kind;
        this.activity = a;
    }

    @Override
    public String a(float value) {
        // Turns the float value into an amount by looking it up in the activity's amounts array,
        // then formats that amount as text.
        long[] sign = this.activity.amounts;
        double amountCents = FileReader2.valueAt(sign, value);
        return AmountFormatter.formatAmount(amountCents, false);
    }

    @Override
    public void onTextEntered(String value) {
        // Stores the entered text as the raw tags string and redraws the tags row from it.
        this.activity.tags = value;
        this.activity.updateTagsRow();
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 3: {
                java.util.List<String> categories = (java.util.List) obj;
                java.util.HashSet<String> keywords = this.activity.keywords;
                // The set is cleared first so keywords from an earlier load don't linger. Each
                // entry is trimmed and lower-cased with Locale.ROOT, so " Food " and "food"
                // collapse to one key on any device locale, and null entries are skipped.
                keywords.clear();
                for (String keyword : categories) {
                    if (keyword != null) {
                        String trimmedLower = keyword.trim().toLowerCase(Locale.ROOT);
                        keywords.add(trimmedLower);
                    }
                }
                // The helper gets the list as received, not the normalised keyword set.
                TextViewHelper.refreshSuggestions(this.activity.helper, categories, this.activity.bankInput, this.activity.sourceInput, this.activity.targetInput);
                return;
            }
            case 4: {
                ListPair suggestionLists = (ListPair) obj;
                // The first adapter gets the expense-group string and the pair's first list, with
                // an empty list in the last slot. The second gets an empty list, then the
                // income-group string and the pair's second list. Account and category share the
                // first; payee and memo share the second.
                this.activity.bankMatcher = new FilterableAdapter(this.activity, null, this.activity.getString(R.string.category_group_expense), suggestionLists.first, null, new java.util.ArrayList());
                this.activity.accountMatcher = new FilterableAdapter(this.activity, null, null, new java.util.ArrayList(), this.activity.getString(R.string.category_group_income), suggestionLists.second);
                TextViewHelper.configureAndRestore(this.activity.accountInput, this.activity.bankMatcher);
                TextViewHelper.configureAndRestore(this.activity.categoryInput, this.activity.bankMatcher);
                TextViewHelper.configureAndRestore(this.activity.payeeInput, this.activity.accountMatcher);
                TextViewHelper.configureAndRestore(this.activity.memoInput, this.activity.accountMatcher);
                return;
            }
            case 5: {
                CoordinateSet alias = (CoordinateSet) obj;
                // With no alias object the screen closes. Otherwise the form switches to edit mode
                // with the edit title and a visible delete button, and every field is filled from
                // the alias.
                if (alias == null) {
                    this.activity.finish();
                } else {
                    this.activity.unusedHelper = alias;
                    this.activity.toolbar.setTitle(R.string.alias_edit_title);
                    this.activity.deleteButton.setVisibility(0);
                    this.activity.nameInput.setText(alias.name);
                    // The false argument fills these auto-complete inputs without running their
                    // filter, so no dropdown opens while loading.
                    this.activity.aliasInput.setText(alias.code, false);
                    this.activity.selectType(alias.title);
                    this.activity.bankInput.setText(alias.symbol, false);
                    this.activity.accountInput.setText(alias.wkn, false);
                    this.activity.categoryInput.setText(alias.category, false);
                    this.activity.payeeInput.setText(alias.currency, false);
                    this.activity.memoInput.setText(alias.isin, false);
                    this.activity.sourceInput.setText(alias.note, false);
                    this.activity.targetInput.setText(alias.comment, false);
                    // These three refreshes use the alias values directly rather than reading the
                    // inputs. They run before the three paired inputs below get their own values.
                    this.activity.updateSuggestionList(this.activity.currencyInput, this.activity.bankRow, alias.symbol);
                    this.activity.updateSuggestionList(this.activity.statusInput, this.activity.categoryRow, alias.note);
                    this.activity.updateSuggestionList(this.activity.projectInput, this.activity.payeeRow, alias.comment);
                    this.activity.currencyInput.setText(alias.source, false);
                    this.activity.statusInput.setText(alias.sourceId, false);
                    this.activity.projectInput.setText(alias.region, false);
                    this.activity.enabledSwitch.setChecked(alias.ready);
                    String str = alias.label;
                    // A missing label becomes an empty tags string, so updateTagsRow never sees
                    // null here.
                    if (str == null) {
                        str = "";
                    }
                    this.activity.tags = str;
                    this.activity.updateTagsRow();
                    // The ends are ordered with min and max, so stored zooms 8 and 3 become slider
                    // values 3 then 8.
                    this.activity.bandSlider.setValues(Float.valueOf(Math.min(alias.minZoom, alias.maxZoom)), Float.valueOf(Math.max(alias.minZoom, alias.maxZoom)));
                    this.activity.loadMatchingBands();
                    // Old range rows are removed first. Then one row is added per parsed pair,
                    // using elements 0 and 1 of each array.
                    this.activity.rangeContainer.removeAllViews();
                    java.util.Iterator<double[]> rangeIt = alias.parseCoordinates().iterator();
                    while (rangeIt.hasNext()) {
                        double[] range = (double[]) rangeIt.next();
                        this.activity.addRangeRow(range[0], range[1]);
                    }
                }
                return;
            }
            default: {
                // Every kind other than 3, 4 and 5 lands here. A null list becomes an empty list,
                // so selectedTags is not null after this.
                java.util.List<String> values = (java.util.List) obj;
                if (values != null) {
                    this.activity.selectedTags = values;
                } else {
                    this.activity.selectedTags = new java.util.ArrayList();
                }
                this.activity.updateTagsRow();
                return;
            }
        }
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult aVar = (ActivityResult) result;
        AliasEditActivity aliasEditActivity = this.activity;
        int i = aVar.getResultCode();
        if (i == -1) {
            Intent intent = aVar.getData();
            // Coordinates are written only for a RESULT_OK result (-1) that carries data, and only
            // while both target inputs are still set.
            if (!(intent == null || aliasEditActivity.extraInputOne == null || aliasEditActivity.extraInputTwo == null)) {
                // Missing extras read as 0.0.
                double lat = intent.getDoubleExtra("lat", 0.0d);
                double lon = intent.getDoubleExtra("lon", 0.0d);
                TextView textView = aliasEditActivity.extraInputOne;
                // Locale.US keeps a dot as the decimal separator whatever the device locale; 52.5
                // becomes "52.500000".
                Locale locale = Locale.US;
                double d = lat;
                Object[] objArr = new Object[1];
                objArr[0] = Double.valueOf(d);
                textView.setText(String.format(locale, "%.6f", objArr));
                aliasEditActivity.extraInputTwo.setText(String.format(locale, "%.6f", new Object[]{Double.valueOf(lon)}));
            }
        }
        // Both targets are cleared on every result, cancel included, so a later result cannot
        // write into inputs chosen for an earlier request.
        aliasEditActivity.extraInputOne = null;
        aliasEditActivity.extraInputTwo = null;
    }
}
