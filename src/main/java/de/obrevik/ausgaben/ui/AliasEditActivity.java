/*
 * Edit form for one alias: a pattern, a type, many autocomplete fields, tags, a band slider over
 * recorded amounts and a list of value-range rows. onCreate finds every view, attaches listeners
 * and callbacks that receive this activity with small mode numbers, and starts background loads
 * whose results come back through those callbacks. An alias_id extra of zero or more loads that
 * alias; without it the screen is set up as a new alias. The pattern and the selected type
 * together choose which amounts loadMatchingBands fetches into the shared amounts array, and
 * updateBandLabels uses that array for the slider summary.
 */
package de.obrevik.ausgaben.ui;

import app.export.ActionCallback;
import app.export.ExpenseHelper;

import app.notify.ExecutorTask;

import I3.AppSettings;

import app.ui.callbacks.AliasEditActionTask;
import app.ui.callbacks.AliasEditCallback;
import app.ui.callbacks.AliasEditClickListener;
import app.ui.callbacks.FilterableAdapter;
import app.ui.callbacks.ClickDispatcher;
import app.ui.callbacks.ClickHandler;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.SliderListener;
import app.ui.callbacks.TextChangeWatcher;

import R5.AmountFormatter;
import app.biometric.util.TextViewHelper;

import app.range.FileReader2;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.c_2;
import androidx.fragment.app.A_2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import app.db.tasks.CoordinateSet;
import app.db.tasks.PlacesStore;
import app.db.tasks.QueryPostTask;
import app.db.tasks.TagUtils;
import app.db.tasks.TaskRunner;
import app.db.tasks.TransactionRepository;

public class AliasEditActivity extends ScaledFontActivity {
    /**
     * Index-aligned with typeLabels, which onCreate builds in the same order; getSelectedTypeValue
     * and selectType map between the two by position.
     */
    public static final String[] TYPE_VALUES = {"expense", "income", "transfer"};
    public TransactionRepository helper;

    public c_2 pickerLauncher;
    public TextInputEditText nameInput;
    public MaterialAutoCompleteTextView aliasInput;
    public MaterialAutoCompleteTextView typeDropdown;
    public MaterialAutoCompleteTextView bankInput;
    public MaterialAutoCompleteTextView accountInput;
    public MaterialAutoCompleteTextView categoryInput;
    public MaterialAutoCompleteTextView payeeInput;
    public MaterialAutoCompleteTextView memoInput;
    public MaterialAutoCompleteTextView sourceInput;
    public MaterialAutoCompleteTextView targetInput;
    public MaterialAutoCompleteTextView currencyInput;
    public MaterialAutoCompleteTextView statusInput;
    public MaterialAutoCompleteTextView projectInput;
    public TextInputEditText extraInputOne;
    public TextInputEditText extraInputTwo;
    public View bankRow;
    public View categoryRow;
    public View payeeRow;
    /**
     * Queried by updateSuggestionList for the suggestions shown under a field.
     */
    public PlacesStore suggestionSource;
    public FilterableAdapter bankMatcher;
    public FilterableAdapter accountMatcher;
    public MaterialToolbar toolbar;

    public RangeSlider bandSlider;
    public TextView bandSummary;
    public MaterialButton deleteButton;
    public String[] typeLabels;
    /**
     * Starts empty, so the slider stays disabled until amounts arrive; loadMatchingBands resets it
     * to empty whenever the pattern is blank.
     */
    public long[] amounts = new long[0];

    public MaterialSwitch enabledSwitch;
    public View tagsRow;
    public TextView tagsText;
    public CoordinateSet unusedHelper;
    /**
     * updateTagsRow bases row visibility on this list but builds its text from the tags string, so
     * both need updating together.
     */
    public List selectedTags = new ArrayList();
    public String tags = "";

    public LinearLayout rangeContainer;
    public View advancedSection;
    /**
     * isKeyword trims and lower-cases the probe, so entries only match if they are stored trimmed
     * and lower-case.
     */
    public final HashSet keywords = new HashSet();

    /**
     * True when the field is blank or the source knows the name; for example "  " trims to "" and
     * passes, while "Cash" with a null source fails.
     */
    public static boolean isEmptyOrKnown(MaterialAutoCompleteTextView autoCompleteTextView, FilterableAdapter autoCompleteSource) {
        String trimmedText = getTrimmedText(autoCompleteTextView);
        return trimmedText.isEmpty() || (autoCompleteSource != null && autoCompleteSource.matchName(trimmedText) != null);
    }

    /**
     * Accepts a comma as the decimal mark, so "12,5" gives 12.5; null, blank or unparseable text
     * gives null, as does "1.234,5", which becomes "1.234.5".
     */
    public static Double parseDecimal(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return Double.parseDouble(value.trim().replace(',', '.'));
        } catch (NumberFormatException unused) {
            return null;
        }
    }

    /**
     * A null Editable reads as "", so callers never see null.
     */
    public static String getTrimmedText(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alias_edit);
        this.helper = new TransactionRepository(this);
        this.toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        this.toolbar.setNavigationOnClickListener(new AliasEditClickListener(this, 0));
        this.nameInput = (TextInputEditText) findViewById(R.id.editAliasName);
        this.aliasInput = (MaterialAutoCompleteTextView) findViewById(R.id.editAliasPattern);
        this.typeDropdown = (MaterialAutoCompleteTextView) findViewById(R.id.editAliasType);
        this.bankInput = (MaterialAutoCompleteTextView) findViewById(R.id.editAliasBank);
        this.accountInput = (MaterialAutoCompleteTextView) findViewById(R.id.editAliasAccount);
        this.categoryInput = (MaterialAutoCompleteTextView) findViewById(R.id.editAliasCategory);
        this.payeeInput = (MaterialAutoCompleteTextView) findViewById(R.id.editAliasPayee);
        this.memoInput = (MaterialAutoCompleteTextView) findViewById(R.id.editAliasMemo);
        this.sourceInput = (MaterialAutoCompleteTextView) findViewById(R.id.editAliasSource);
        this.targetInput = (MaterialAutoCompleteTextView) findViewById(R.id.editAliasTarget);
        this.currencyInput = (MaterialAutoCompleteTextView) findViewById(R.id.editAliasCurrency);
        this.statusInput = (MaterialAutoCompleteTextView) findViewById(R.id.editAliasStatus);
        this.projectInput = (MaterialAutoCompleteTextView) findViewById(R.id.editAliasProject);
        this.bankRow = findViewById(R.id.aliasBankRow);
        this.categoryRow = findViewById(R.id.aliasCategoryRow);
        this.payeeRow = findViewById(R.id.aliasPayeeRow);
        this.suggestionSource = new PlacesStore(this);
        this.enabledSwitch = (MaterialSwitch) findViewById(R.id.switchAliasEnabled);
        this.tagsRow = findViewById(R.id.aliasTagsRow);
        this.tagsText = (TextView) findViewById(R.id.textTags);
        findViewById(R.id.buttonEditTags).setOnClickListener(new AliasEditClickListener(this, 4));
        findViewById(R.id.buttonClearTags).setOnClickListener(new AliasEditClickListener(this, 5));
        TransactionRepository repository = this.helper;
        AliasEditCallback tagsCallback = new AliasEditCallback(this, 6);
        // Tag data loads on the repository's executor and comes back through callback mode 6.
        repository.executor.execute(new QueryPostTask(repository, tagsCallback, 0));
        this.deleteButton = (MaterialButton) findViewById(R.id.buttonDeleteAlias);
        this.bandSummary = (TextView) findViewById(R.id.textBandRange);
        this.bandSlider = (RangeSlider) findViewById(R.id.sliderBand);
        this.bankInput.addTextChangedListener(new TextChangeWatcher(0, new AliasEditActionTask(this, 4)));
        this.sourceInput.addTextChangedListener(new TextChangeWatcher(0, new AliasEditActionTask(this, 0)));
        this.targetInput.addTextChangedListener(new TextChangeWatcher(0, new AliasEditActionTask(this, 1)));
        this.advancedSection = findViewById(R.id.sectionAliasAdvanced);
        this.rangeContainer = (LinearLayout) findViewById(R.id.containerPayeeValueRanges);
        // 0 is View.VISIBLE and 8 is View.GONE, so the advanced section only takes space when the
        // setting is on.
        boolean advancedEnabled = new AppSettings(this).isAdvancedModeEnabled();
        this.advancedSection.setVisibility(advancedEnabled ? 0 : 8);
        this.pickerLauncher = r(new A_2(7), new AliasEditCallback(this, 0));
        ((MaterialButton) findViewById(R.id.buttonAddRange)).setOnClickListener(new AliasEditClickListener(this, 1));
        ((MaterialButton) findViewById(R.id.buttonPickRangeFromList)).setOnClickListener(new AliasEditClickListener(this, 2));
        this.deleteButton.setOnClickListener(new AliasEditClickListener(this, 3));
        // The order here must match TYPE_VALUES, since both arrays are read by index.
        this.typeLabels = new String[]{getString(R.string.alias_type_expense), getString(R.string.alias_type_income), getString(R.string.alias_type_transfer)};
        TextViewHelper.setupSimpleSuggestions(this.typeDropdown, Arrays.asList(this.typeLabels));
        // Must follow the line above: selectType indexes typeLabels, which is null until then.
        selectType("expense");
        this.bandSlider.setLabelFormatter(new AliasEditCallback(this, 1));
        // The thumbs start at 10 and 90 on the slider's scale.
        this.bandSlider.setValues(Float.valueOf(10.0f), Float.valueOf(90.0f));
        this.bandSlider.addOnChangeListener(new SliderListener(0, this));
        // Pattern and type edits share action mode 3; these are the same two inputs
        // loadMatchingBands builds its key from.
        this.aliasInput.addTextChangedListener(new TextChangeWatcher(0, new AliasEditActionTask(this, 3)));
        this.typeDropdown.addTextChangedListener(new TextChangeWatcher(0, new AliasEditActionTask(this, 3)));
        // For a new alias the pattern is still blank here, so this only clears amounts and shows
        // the too-few message.
        loadMatchingBands();
        this.helper.clearData(new AliasEditCallback(this, 3));
        this.helper.loadAll(new AliasEditCallback(this, 4));
        // The default of -1 marks a missing extra; any id of 0 or above is loaded on the search
        // service's executor.
        long longExtra = getIntent().getLongExtra("alias_id", -1L);
        if (longExtra >= 0L) {
            AliasEditCallback aliasCallback = new AliasEditCallback(this, 5);
            ExpenseHelper expenseHelper = this.helper.searchService;
            ((ExecutorService) expenseHelper.listener).execute(new TaskRunner(expenseHelper, longExtra, aliasCallback, 2));
        } else {
            this.toolbar.setTitle(R.string.alias_new_title);
            // A new alias has nothing to delete, so the button is hidden (8 is GONE).
            this.deleteButton.setVisibility(8);
        }
    }

    /**
     * A blank pattern clears amounts and refreshes the labels at once with no query; otherwise the
     * pattern as typed and the type value go to the search service, and the callback gets a key
     * such as "coffee|expense" for pattern "Coffee".
     */
    public final void loadMatchingBands() {
        String trimmedText = getTrimmedText(this.aliasInput);
        String selectedTypeValue = getSelectedTypeValue();
        if (trimmedText.isEmpty()) {
            this.amounts = new long[0];
            updateBandLabels();
        } else {
            // Locale.ROOT keeps lower-casing independent of the device language.
            String bandKey = trimmedText.toLowerCase(Locale.ROOT) + "|" + selectedTypeValue;
            ActionCallback callback = new ActionCallback(3, this, bandKey);
            ExpenseHelper expenseHelper = this.helper.searchService;
            ((ExecutorService) expenseHelper.listener).execute(new ExecutorTask(expenseHelper, trimmedText, selectedTypeValue, callback, 16));
        }
    }

    /**
     * Matches the shown text against the labels; free text that matches no label falls back to
     * "expense".
     */
    public final String getSelectedTypeValue() {
        String trimmedText = getTrimmedText(this.typeDropdown);
        for (int i = 0; i < this.typeLabels.length; i++) {
            if (this.typeLabels[i].equals(trimmedText)) {
                return TYPE_VALUES[i];
            }
        }
        return "expense";
    }

    /**
     * An unknown value leaves i at 0, so the expense label is shown; passing false to setText
     * shows the label without filtering the dropdown list.
     */
    public final void selectType(String transactionType) {
        int i = 0;
        while (true) {
            if (i < 3) {
                if (TYPE_VALUES[i].equals(transactionType)) {
                    break;
                } else {
                    i++;
                }
            } else {
                i = 0;
                break;
            }
        }
        this.typeDropdown.setText(this.typeLabels[i], false);
    }

    /**
     * A null query is sent as ""; the given row is hidden (8) when no places come back and shown
     * otherwise.
     */
    public final void updateSuggestionList(MaterialAutoCompleteTextView editText, View view, String str) {
        ArrayList places = this.suggestionSource.getPlaces(str != null ? str.trim() : "");
        TextViewHelper.setupSuggestionList(editText, places);
        view.setVisibility(places.isEmpty() ? 8 : 0);
    }

    /**
     * Five amounts is the threshold: with fewer the slider is disabled and the message states that
     * count; otherwise the summary shows the amounts at both thumbs plus the rounded thumb
     * positions, so thumbs at 10.4 and 89.6 read as 10 and 90.
     */
    public final void updateBandLabels() {
        boolean z = this.amounts.length >= 5;
        this.bandSlider.setEnabled(z);
        if (!z) {
            this.bandSummary.setText(getString(R.string.alias_band_too_few, 5));
            return;
        }
        float floatValue = ((Float) this.bandSlider.getValues().get(0)).floatValue();
        float floatValue2 = ((Float) this.bandSlider.getValues().get(1)).floatValue();
        this.bandSummary.setText(getString(
                R.string.alias_band_range,
                AmountFormatter.formatAmount(
                        FileReader2.valueAt(amounts, floatValue),
                        false),
                AmountFormatter.formatAmount(
                        FileReader2.valueAt(amounts, floatValue2),
                        false),
                Math.round(floatValue),
                Math.round(floatValue2)));
    }

    /**
     * Bounds are filled only when both are given, with a dot and six decimals, so 12.5 shows as
     * "12.500000", which parseDecimal reads back unchanged.
     */
    public final void addRangeRow(Double lowerBound, Double upperBound) {
        // The row is inflated with the container for layout parameters but added only by the
        // addView call below, so it is not attached twice.
        View inflate = getLayoutInflater().inflate(R.layout.row_payee_value_range, this.rangeContainer, false);
        TextInputEditText lowerInput = (TextInputEditText) inflate.findViewById(R.id.inputRangeLowerBound);
        TextInputEditText upperInput = (TextInputEditText) inflate.findViewById(R.id.inputRangeUpperBound);
        if (lowerBound != null && upperBound != null) {
            lowerInput.setText(String.format(Locale.US, "%.6f", lowerBound));
            upperInput.setText(String.format(Locale.US, "%.6f", upperBound));
        }
        inflate.findViewById(R.id.buttonUseCurrentAmount).setOnClickListener(new ClickHandler(this, lowerInput, upperInput, 0));
        // The remove listener gets the inflated row itself, which tells it which row to act on.
        inflate.findViewById(R.id.buttonRemoveRange).setOnClickListener(new ClickDispatcher(this, 2, inflate));
        this.rangeContainer.addView(inflate);
    }

    /**
     * Returns early if the row was never found; an empty summary of the tags string is replaced by
     * the "none" text.
     */
    public final void updateTagsRow() {
        if (this.tagsRow == null) {
            return;
        }
        this.tagsRow.setVisibility(this.selectedTags.isEmpty() ? 8 : 0);
        String summary = TagUtils.summarizeList(tags);
        this.tagsText.setText(getString(R.string.tags_row, 
                summary.isEmpty() ? getString(R.string.tags_none) : summary));
    }

    /**
     * A null argument returns false instead of failing.
     */
    public final boolean isKeyword(String str) {
        return str != null && this.keywords.contains(str.trim().toLowerCase(Locale.ROOT));
    }

    public final void showToast(String message, int resId) {
        // Duration 1 is Toast.LENGTH_LONG; the message fills the placeholder of the string
        // resource resId.
        Toast.makeText(this, getString(resId, message), 1).show();
    }
}
