package de.obrevik.ausgaben.ui;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import androidx.activity.result.c_2;

import app.db.tasks.ActionModeCallbackAdapter;
import app.db.tasks.StatementTemplates;
import app.db.tasks.TransactionRepository;
import app.rules.AmountRule;
import app.rules.ColumnType;
import app.rules.TransactionTemplate;
import app.ui.callbacks.FilterableAdapter;
import app.ui.callbacks.FrameController;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.StatementRulesCallback;
import app.util.CueDocument;
import statement.StatementInfo;

import de.obrevik.ausgaben.R;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;

/** Regeln eines Depots fuer das Auslesen von Abrechnungen ansehen, bearbeiten und testen. */
public class StatementRulesActivity extends ScaledFontActivity implements app.ui.callbacks.HostedDialogHost {
    public static final int INITIAL_MODE = 0;
    public static final int DEFAULT_MODE = 0;

    public TransactionRepository repository;
    public StatementTemplates templates;
    /** Depot whose rules are shown; templates are stored under it. */
    public String accountKey = "";
    public ArrayList rules = new ArrayList();
    public int selectedIndex = -1;
    public CueDocument document;
    public FilterableAdapter categoryAdapter;
    public final LinkedHashMap<ColumnType, FrameController> mappedEditors = new LinkedHashMap<>();
    public final ArrayList<FrameController> editors = new ArrayList<>();
    public final ArrayList<FrameController> extraEditors = new ArrayList<>();
    public final EnumMap adaptersByType = new EnumMap(ColumnType.class);
    public FrameController controller;
    public CalcKeyboardView calcKeyboard;
    public ViewGroup rulesContainer;
    public LinearLayout rulesLayout;
    public ActionModeCallbackAdapter pendingImport;
    public Object importDialog;
    public Object pendingTask;
    public c_2 importLauncher;
    public Uri testUri;
    public StatementInfo testInfo;
    public View testPanel;
    public TextView testFileView;

    /** Labels of the columns, in the order of {@link ColumnType}. */
    static final int[] COLUMN_LABELS = {R.string.security_tx_shares, R.string.security_tx_price, R.string.security_tx_fee,
            R.string.security_tx_net, R.string.security_tx_date, R.string.security_tx_gross};

    public c_2 testLauncher;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement_rules);
        repository = new TransactionRepository(this);
        templates = new StatementTemplates(this);
        String depot = getIntent().getStringExtra("depot");
        accountKey = depot == null ? "" : depot;
        com.google.android.material.appbar.MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setSubtitle(accountKey);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.menu_statement_rules);
        toolbar.setOnMenuItemClickListener(new StatementRulesCallback(this, 0));
        rulesLayout = findViewById(R.id.rules_container);
        rulesContainer = rulesLayout;
        testPanel = findViewById(R.id.rules_test_panel);
        testFileView = findViewById(R.id.rules_test_file);
        importLauncher = r(new androidx.fragment.app.A_2(2), new StatementRulesCallback(this, 0));
        testLauncher = r(new androidx.fragment.app.A_2(2), new StatementRulesCallback(this, 1));
        findViewById(R.id.rules_pick_test).setOnClickListener(v -> testLauncher.N(new String[]{"application/pdf"}));
        findViewById(R.id.rules_save).setOnClickListener(v -> saveRule());
        reloadRules();
        selectedIndex = rules.isEmpty() ? -1 : 0;
        showRule();
        repository.loadAll(new StatementRulesCallback(this, 0));
        // Opened from the editor with its statement: that statement is the test statement.
        Uri statement = getIntent().getData();
        if (statement != null) repository.executor.execute(new app.ui.callbacks.ActivityCallback(this, 12, statement));
    }

    /** One editor per column of the selected template, and the picker of the depot's templates. */
    public final void showRule() {
        MaterialAutoCompleteTextView picker = findViewById(R.id.rules_template);
        ArrayList<String> names = new ArrayList<>();
        for (Object o : rules) names.add(StatementBatchActivity.actionLabel(this, ((TransactionTemplate) o).name));
        picker.setSimpleItems(names.toArray(new String[0]));
        picker.setOnItemClickListener((parent, v, index, id) -> {
            selectedIndex = index;
            showRule();
        });
        picker.setVisibility(names.size() > 1 ? View.VISIBLE : View.GONE);
        if (selectedIndex >= 0) picker.setText(names.get(selectedIndex), false);
        updateVisibility(findViewById(R.id.rules_empty), selectedIndex < 0);
        updateVisibility(findViewById(R.id.rules_save), selectedIndex >= 0);
        rulesLayout.removeAllViews();
        mappedEditors.clear();
        adaptersByType.clear();
        if (selectedIndex < 0) return;
        TransactionTemplate template = (TransactionTemplate) rules.get(selectedIndex);
        for (ColumnType type : ColumnType.values()) {
            TextView label = new TextView(this);
            label.setText(COLUMN_LABELS[type.ordinal()]);
            label.setTypeface(null, android.graphics.Typeface.BOLD);
            rulesLayout.addView(label);
            FrameController editor = new FrameController(this, template.amountFor(type), null);
            if (categoryAdapter != null) editor.setCategoryAdapter(categoryAdapter);
            mappedEditors.put(type, editor);
            adaptersByType.put(type, editor);
            rulesLayout.addView(editor.view);
        }
    }

    /** Stores the selected template as the editors hold it. */
    public final void saveRule() {
        if (selectedIndex < 0) return;
        ArrayList edited = new ArrayList(rules);
        edited.set(selectedIndex, editedRule());
        templates.replaceTemplates(accountKey, edited);
        reloadRules();
        android.widget.Toast.makeText(this, R.string.notify_rules_saved, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Shows or hides a section. */
    public static void updateVisibility(View section, boolean shown) {
        if (section != null) section.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Label of a line position: same line, or the n-th line below or above. */
    public final String formatPosition(int position, int steps) {
        if (position == AmountRule.LINE_BELOW) return getString(R.string.rule_position_below, Math.max(1, steps));
        if (position == AmountRule.LINE_ABOVE) return getString(R.string.rule_position_above, Math.max(1, steps));
        return getString(R.string.rule_position_same_line);
    }

    /** Label of the number to take from the line. */
    public final String formatSide(int side, int count) {
        if (side == AmountRule.NUMBER_FROM_LEFT) return getString(R.string.rule_side_left, Math.max(1, count));
        if (side == AmountRule.IN_LABEL_COLUMN) return getString(R.string.rule_side_column);
        return getString(R.string.rule_side_right, Math.max(1, count));
    }

    /** Reads the stored templates of the depot again. */
    public final void reloadRules() {
        rules = templates.templatesFor(accountKey);
        if (selectedIndex >= rules.size()) selectedIndex = rules.size() - 1;
    }

    /** After the user confirmed: the template at index is dropped and the rest are stored. */
    public final void confirmRule(int index) {
        if (index < 0 || index >= rules.size()) return;
        ArrayList kept = new ArrayList(rules);
        kept.remove(index);
        templates.replaceTemplates(accountKey, kept);
        reloadRules();
    }

    /** Reads the test statement: each rule editor shows the value its rule finds there. */
    public final void runTest() {
        if (testInfo == null) return;
        document = testInfo.document;
        java.util.LinkedHashSet<FrameController> all = new java.util.LinkedHashSet<>(mappedEditors.values());
        all.addAll(editors);
        all.addAll(extraEditors);
        for (FrameController editor : all) editor.updatePreview();
    }

    /** Runs the step that waited for the rules import, once. */
    public final void finishImport() {
        Runnable task = (Runnable) pendingTask;
        pendingTask = null;
        task.run();
    }

    /** The selected template with the rules as the editors now hold them. */
    public final TransactionTemplate editedRule() {
        TransactionTemplate stored = (TransactionTemplate) rules.get(selectedIndex);
        EnumMap columns = new EnumMap(ColumnType.class);
        for (java.util.Map.Entry<ColumnType, FrameController> e : mappedEditors.entrySet()) {
            AmountRule rule = e.getValue().toRule();
            if (rule != null) columns.put(e.getKey(), rule);
        }
        return new TransactionTemplate(stored.name, columns, stored.threshold, stored.label, stored.flagged,
                stored.primaryCells, stored.secondaryCells, stored.reference, stored.description, stored.flags);
    }

    /** Writes the depot's rules as a rules file to the cache and offers it to other apps. */
    public final void shareRules() {
        try {
            java.io.File file = new java.io.File(getCacheDir(), "statement-rules.json");
            java.nio.file.Files.write(file.toPath(), app.rules.BookingHelper.exportTemplates(accountKey, rules)
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            Uri uri = androidx.core.content.FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND)
                    .setType("application/json").putExtra(android.content.Intent.EXTRA_STREAM, uri)
                    .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(android.content.Intent.createChooser(send, null));
        } catch (Exception e) {
            android.widget.Toast.makeText(this, e.getMessage(), android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /** The question before a picked rules file replaces the depot's rules. */
    @Override
    public android.app.Dialog createDialog(String dialogId, android.os.Bundle args) {
        if (!"dlg_importRules".equals(dialogId) || pendingImport == null) return null;
        androidx.appcompat.app.AlertDialog dialog = new com.google.android.material.dialog.MaterialAlertDialogBuilder(this)
                .setTitle(R.string.statement_rules_import_title)
                .setMessage(getString(R.string.statement_rules_import_message, ((ArrayList) pendingImport.cache).size(), accountKey))
                .setPositiveButton(R.string.statement_rules_import_do, new app.ui.callbacks.DialogClickListener(this, 5, pendingImport))
                .setNegativeButton(R.string.cancel, null)
                .create();
        importDialog = dialog;
        return dialog;
    }

    @Override
    public void onDialogCancelled(String dialogId) {
        importDialog = null;
    }
}
