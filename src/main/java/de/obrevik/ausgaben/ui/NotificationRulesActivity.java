/*
 * Edits the notification parsing rules of one app package and tests them live against sample text.
 * onCreate fills the pickers and starts an asynchronous query for the rules, passing the index to
 * select. loadRule copies a rule into the form through ExportRecord, and buildRule turns the form
 * back into a TransactionCandidate. updateTestResult runs that candidate on a synthetic row built
 * from the test text and payee, and shows the amount, the payee and a missing-mark note. The
 * picker choices are kept as indexes in linePosition, position and secondaryLinePosition.
 */
package de.obrevik.ausgaben.ui;

import app.util.CueDocument;

import I3.ChartColors;

import app.rules.AmountRule;
import app.rules.ExportRecord;
import app.rules.TransactionCandidate;

import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.NotificationRulesCallback;
import app.ui.callbacks.NotificationRulesTestCallback;
import app.ui.callbacks.RulesClickListener;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.TextChangeWatcher;

import app.util2.AppUtils;

import R5.AmountFormatter;
import app.biometric.util.TextViewHelper;

import app.db.tasks.AccountDao;
import app.db.tasks.CallbackStep;
import app.db.tasks.Pager;
import app.db.tasks.QueryPostTask;
import app.db.tasks.TransactionRepository;

import android.os.Bundle;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.R;

import java.util.ArrayList;

public class NotificationRulesActivity extends ScaledFontActivity {

    public PickerTextView patternView;
    public MaterialSwitch enabledSwitch;
    public TextInputEditText noteInput;
    public PickerTextView accountPicker;
    public TextInputEditText testInput;
    public PickerTextView linePicker;
    public PickerTextView positionPicker;
    public TextInputEditText matchInput;
    public TextInputEditText keywordInput;
    public TextInputEditText secondaryMatchInput;
    public TextView testResultView;
    public PickerTextView secondaryLinePicker;
    public TextInputEditText secondaryKeywordInput;
    public TextInputEditText testPayeeInput;
    public TransactionRepository repository;

    /**
     * Never null: onCreate stores "" when the intent has no "package" extra.
     */
    public String packageName = "";
    public final ArrayList<TransactionCandidate> rules = new ArrayList<>();
    /**
     * -1 means no rule is selected, in which case buildRule starts from a blank record with
     * sequence 0.
     */
    public int selectedIndex = -1;
    /**
     * Only restored in onCreate and saved in onSaveInstanceState here.
     */
    public int testIndex = -1;
    /**
     * Index into buildLineOptions: 0 is the same line, 1 is below, 2 is above.
     */
    public int linePosition;
    /**
     * Index into buildPositionOptions, from 0 to 5.
     */
    public int position;
    public int secondaryLinePosition;

    // Unterdrückt die Testauswertung, während loadRule() die Felder füllt.
    public boolean updatingFields;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notification_rules);
        repository = new TransactionRepository(this);
        String pkg = getIntent().getStringExtra("package");
        packageName = (pkg == null) ? "" : pkg;

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setSubtitle(CallbackStep.appLabel(this, packageName));
        toolbar.setNavigationOnClickListener(new RulesClickListener(this, 0));

        accountPicker = findViewById(R.id.accountPicker);
        patternView = findViewById(R.id.patternInput);
        enabledSwitch = findViewById(R.id.enabledSwitch);
        noteInput = findViewById(R.id.noteInput);
        matchInput = findViewById(R.id.matchInput);
        linePicker = findViewById(R.id.linePicker);
        positionPicker = findViewById(R.id.positionPicker);
        keywordInput = findViewById(R.id.keywordInput);
        secondaryMatchInput = findViewById(R.id.secondaryMatchInput);
        secondaryLinePicker = findViewById(R.id.secondaryLinePicker);
        secondaryKeywordInput = findViewById(R.id.secondaryKeywordInput);
        testInput = findViewById(R.id.testInput);
        testPayeeInput = findViewById(R.id.testPayeeInput);
        testResultView = findViewById(R.id.testResultText);

        // The pickers get the same lists that loadRule indexes later, so a stored index and the
        // shown label stay in step.
        TextViewHelper.setupSimpleSuggestions(linePicker,
                buildLineOptions(R.string.statement_rules_same_line));
        linePicker.setOnItemClickListener(new ItemClickListener(this, 0));
        TextViewHelper.setupSimpleSuggestions(positionPicker, buildPositionOptions());
        positionPicker.setOnItemClickListener(new ItemClickListener(this, 1));
        TextViewHelper.setupSimpleSuggestions(secondaryLinePicker,
                buildLineOptions(R.string.statement_rules_same_line));
        secondaryLinePicker.setOnItemClickListener(new ItemClickListener(this, 2));
        accountPicker.setOnItemClickListener(new ItemClickListener(this, 3));
        repository.clearData(new NotificationRulesTestCallback(this, 1));

        // One watcher serves all the free-text fields. The pattern field and the pickers are not
        // in this list.
        TextChangeWatcher watcher = new TextChangeWatcher(2, this);
        for (TextInputEditText input : new TextInputEditText[] {noteInput, matchInput,
                keywordInput, secondaryMatchInput, secondaryKeywordInput, testInput, testPayeeInput}) {
            input.addTextChangedListener(watcher);
        }

        findViewById(R.id.addButton).setOnClickListener(new RulesClickListener(this, 1));
        findViewById(R.id.editButton).setOnClickListener(new RulesClickListener(this, 2));
        findViewById(R.id.deleteButton).setOnClickListener(new RulesClickListener(this, 3));

        if (bundle != null) testIndex = bundle.getInt("s_test", -1);
        // A fresh start selects index 0, and after recreation the previously selected index is
        // passed on.
        int select = (bundle != null) ? bundle.getInt("s_index", 0) : 0;
        TransactionRepository repo = repository;
        NotificationRulesCallback callback = new NotificationRulesCallback(this, select, 1);
        repo.executor.execute(new QueryPostTask(repo, callback, 1));
    }

    /**
     * index must be valid for rules, and the stored line and position indexes must fit the option
     * lists (0 to 2 and 0 to 5), or get throws.
     */
    public final void loadRule(int index) {
        selectedIndex = index;
        TransactionCandidate t = rules.get(index);
        ExportRecord f = ExportRecord.fromCandidate(t);
        updatingFields = true;
        accountPicker.setText(describeRule(t), false);
        patternView.setText(f.title, false);
        enabledSwitch.setChecked(f.isIncoming);
        noteInput.setText(f.memo);
        matchInput.setText(f.tags);
        linePosition = f.typeIndex;
        linePicker.setText(buildLineOptions(R.string.statement_rules_same_line).get(linePosition), false);
        position = f.sortKey;
        positionPicker.setText(buildPositionOptions().get(position), false);
        keywordInput.setText(f.rawValue);
        secondaryMatchInput.setText(f.secondTags);
        secondaryLinePosition = f.secondTypeIndex;
        secondaryLinePicker.setText(buildLineOptions(R.string.statement_rules_same_line).get(secondaryLinePosition), false);
        secondaryKeywordInput.setText(f.secondName);
        updatingFields = false;
        // Runs once after all fields are set, instead of once for each field change that the flag
        // suppressed.
        updateTestResult();
    }

    public final void updateTestResult() {
        if (updatingFields) return;
        String text = AppUtils.getTextString(testInput);
        String payee = AppUtils.getTextString(testPayeeInput);
        // With both test fields blank the result is cleared instead of showing that nothing was
        // read.
        if (text.trim().isEmpty() && payee.trim().isEmpty()) {
            testResultView.setText("");
            return;
        }
        TransactionCandidate t = buildRule();
        if (t == null) {
            testResultView.setText(R.string.notify_rules_invalid);
            return;
        }
        AccountDao syntheticRow = new AccountDao(packageName, payee, text,
                TextViewHelper.createSettingsStore(this));
        CueDocument document = syntheticRow.document;
        // A null or non-positive amount is shown as "read nothing".
        Long amount = t.rule.readAmount(document);
        StringBuilder result = new StringBuilder()
                .append(getString(R.string.notify_rules_read_amount,
                        (amount != null && amount > 0) ? AmountFormatter.format(
                                ChartColors.currencyFor(t.label), amount)
                                : getString(R.string.notify_rules_read_nothing))).append('\n');
        Pager secondaryName = t.pager;
        // When the rule has no payee part the result says so, which is different from a payee part
        // that found nothing.
        String readPayee = (secondaryName == null) ? null : secondaryName.findMatchingValue(document);
        result.append(getString(R.string.notify_rules_read_payee,
                (secondaryName == null) ? getString(R.string.notify_rules_read_no_payee)
                : (readPayee == null) ? getString(R.string.notify_rules_read_nothing) : readPayee));
        String mark = t.reference;
        // The mark note appears only when a mark is set, the whole rule fails to match, and the
        // amount and payee parts both read something, so the note points at the mark.
        if (!mark.isEmpty() && t.match(syntheticRow) == null && amount != null &&
                ((secondaryName == null) || readPayee != null)) {
            result.append('\n').append(getString(R.string.notify_rules_read_mark_missing, mark));
        }
        testResultView.setText(result);
    }

    /** Baut die Regel aus den Eingabefeldern; null, wenn Bezeichnung oder Betragszeilen fehlen. */
    public final TransactionCandidate buildRule() {
        // Starting from the selected rule keeps its sequence and the fields this form does not
        // edit, such as skipLines and secondStep.
        long originalSequence = (selectedIndex >= 0 && selectedIndex < rules.size())
                ? rules.get(selectedIndex).sequence
                : 0L;
        ExportRecord form = (selectedIndex >= 0 && selectedIndex < rules.size())
                ? ExportRecord.fromCandidate(rules.get(selectedIndex))
                : new ExportRecord();
        form.title = AppUtils.getTextString(patternView).trim();
        form.isIncoming = enabledSwitch.isChecked();
        form.memo = AppUtils.getTextString(noteInput).trim();
        form.tags = AppUtils.getTextString(matchInput);
        form.typeIndex = linePosition;
        form.sortKey = position;
        form.rawValue = AppUtils.getTextString(keywordInput).trim();
        form.secondTags = AppUtils.getTextString(secondaryMatchInput);
        form.secondTypeIndex = secondaryLinePosition;
        form.secondName = AppUtils.getTextString(secondaryKeywordInput).trim();
        String pkg = packageName;
        ArrayList<String> lines = ExportRecord.splitLines(form.tags);
        // The title and at least one match line are required; otherwise the caller shows the
        // invalid message.
        if (form.title.trim().isEmpty() || lines.isEmpty()) return null;
        // An index outside 0 to 2 falls back to typeCodes[0].
        int typeCode = (form.typeIndex >= 0 && form.typeIndex < 3)
                ? ExportRecord.typeCodes[form.typeIndex] : ExportRecord.typeCodes[0];
        // Even position indexes give direction 2, odd ones give 1, and the step is sortKey / 2 +
        // 1. For example, index 0 (first) gives 2 and 1, index 1 (last) gives 1 and 1, and index 4
        // (left 3) gives 2 and 3.
        boolean direction = form.sortKey % 2 == 0;
        String rawValue = form.rawValue.trim();
        AmountRule amount = new AmountRule(lines, typeCode, false, rawValue,
                direction ? 2 : 1, form.sortKey / 2 + 1,
                (typeCode == 1) ? 0 : form.skipLines);
        ArrayList<String> secondLines = ExportRecord.splitLines(form.secondTags);
        // A payee part exists only when secondary match lines are given. It always uses direction
        // 1 and step 1, with the same type-code fallback and skip rule as the amount part.
        Pager payee = secondLines.isEmpty() ? null : new Pager(
                new AmountRule(secondLines,
                        (form.secondTypeIndex >= 0 && form.secondTypeIndex < 3)
                                ? ExportRecord.typeCodes[form.secondTypeIndex] : ExportRecord.typeCodes[0],
                        false, "", 1, 1,
                        (((form.secondTypeIndex >= 0 && form.secondTypeIndex < 3)
                                ? ExportRecord.typeCodes[form.secondTypeIndex]
                                : ExportRecord.typeCodes[0]) == 1) ? 0 : form.secondStep),
                form.secondName);
        String memo = form.memo.trim();
        return new TransactionCandidate(originalSequence, pkg, memo, form.title.trim(),
                form.isIncoming, amount, payee);
    }

    /**
     * Builds the label, then income or expense, then the first keyword, or an empty string when
     * there are no keywords.
     */
    public final String describeRule(TransactionCandidate t) {
        String key = t.rule.keywords.isEmpty() ? "" : (String) t.rule.keywords.get(0);
        return t.label + " · " + getString(t.incoming ? R.string.type_income : R.string.type_expense)
                + " · " + key;
    }

    /**
     * The order must match typeIndex 0 to 2, because buildRule maps the same index into typeCodes.
     */
    public final ArrayList<String> buildLineOptions(int sameLineLabel) {
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(sameLineLabel));
        options.add(getString(R.string.notify_rules_dir_below));
        options.add(getString(R.string.notify_rules_dir_above));
        return options;
    }

    /**
     * Builds six entries: first, last, then left and right for 2 and for 3, in the order buildRule
     * decodes.
     */
    public final ArrayList<String> buildPositionOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.notify_rules_pos_first));
        options.add(getString(R.string.notify_rules_pos_last));
        for (int steps = 2; steps <= 3; steps++) {
            options.add(getString(R.string.notify_rules_pos_left, steps));
            options.add(getString(R.string.notify_rules_pos_right, steps));
        }
        return options;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the selection and the test index are stored, since onCreate queries the rules
        // again.
        super.onSaveInstanceState(outState);
        outState.putInt("s_index", selectedIndex);
        outState.putInt("s_test", testIndex);
    }

    public static final int DEFAULT_INDEX = 0;
}
