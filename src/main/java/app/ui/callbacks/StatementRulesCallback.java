/*
 * Handles three kinds of callback for StatementRulesActivity in one class. accept() receives
 * category names and gives all existing rule editors one shared FilterableAdapter.
 * onActivityResult() processes a picked document URI: mode 1 hands it to the repository's executor
 * as ActivityCallback mode 12 for statement analysis, and any other mode parses rules and opens an
 * import confirmation dialog. onMenuItemClick() handles the share and import menu entries and
 * returns false for any other item.
 */
package app.ui.callbacks;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import app.db.tasks.ListPair;
import app.db.tasks.ValueListener;
import app.error.ErrorClassifier;
import app.files.FileReader2;
import app.rules.RuleFormatException;
import app.rules.RuleUtil;
import app.rules.TransactionTemplate;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.StatementRulesActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Callbacks for {@link StatementRulesActivity}: loaded category names, picked files and menu clicks.
 * For a picked file, mode 1 reads a statement and any other mode imports rules.
 */
public final class StatementRulesCallback implements l.J0_2, ActivityResultCallback, ValueListener {
    public final int mode;
    public final StatementRulesActivity activity;

    public StatementRulesCallback(StatementRulesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    // Category names arrived: build the adapter and hand it to every rule editor.
    @Override
    public void accept(Object value) {
        ListPair names = (ListPair) value;
        StatementRulesActivity activity = this.activity;
        // Expense names come from names.first and income names from names.second, each under its
        // group heading.
        activity.categoryAdapter = new FilterableAdapter(activity, null, activity.getString(R.string.category_group_expense), names.first,
                activity.getString(R.string.category_group_income), names.second);
        // Mapped, regular and extra editors are collected into one list so every FrameController
        // in them gets the same adapter.
        ArrayList editors = new ArrayList<>(activity.mappedEditors.values());
        editors.addAll(activity.editors);
        editors.addAll(activity.extraEditors);
        for (FrameController editor : (ArrayList<FrameController>) editors) {
            editor.setCategoryAdapter(activity.categoryAdapter);
        }
    }

    @Override
    public void onActivityResult(Object o_1) {
        StatementRulesActivity activity = this.activity;
        Uri uri = (Uri) o_1;
        switch (mode) {
            case 1: {
                if (uri != null) {
                    try {
                        // Asks to keep read access to the URI; if no persistable grant is offered,
                        // the SecurityException is only logged and reading still goes ahead.
                        activity.getContentResolver().takePersistableUriPermission(uri, 1);
                    } catch (SecurityException e) {
                        Log.i("StatementRules", "kein dauerhaftes Leserecht f\u00fcr " + uri, e);
                    }
                    Toast.makeText(activity, R.string.statement_reading, Toast.LENGTH_SHORT).show();
                    // Analysis runs on repository.executor through ActivityCallback mode 12, which
                    // then queues StatementRulesTask or BackgroundTask.
                    activity.repository.executor.execute(new ActivityCallback(activity, 12, uri));
                }
                break;
            }
            default: {
                if (uri != null) {
                    try {
                        // The whole file is read as bytes, decoded as UTF-8 and parsed; the result
                        // is stored in pendingImport before the dlg_importRules dialog is shown.
                        activity.pendingImport = RuleUtil.parse(new String(FileReader2.readBytes(activity, uri), StandardCharsets.UTF_8));
                        HostedDialogFragment.showDialog(activity, "dlg_importRules", new Bundle());
                    } catch (RuleFormatException ex) {
                        // Maps the reason's ordinal to a message: 1 not ours, 2 too new, 3 empty,
                        // and any other value unreadable.
                        int reason = ErrorClassifier.ordinal(ex.reason);
                        Toast.makeText(activity,
                                reason != 1
                                ? reason != 2
                                ? reason != 3 ? activity.getString(R.string.statement_rules_import_unreadable)
                                : activity.getString(R.string.statement_rules_import_empty)
                                : activity.getString(R.string.statement_rules_import_too_new)
                                : activity.getString(R.string.statement_rules_import_not_ours), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        // Any other failure, such as reading or parsing, shows the generic
                        // unreadable message.
                        Toast.makeText(activity, R.string.statement_rules_import_unreadable, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        StatementRulesActivity activity = this.activity;
        int itemId = item.getItemId();
        boolean handled = true;
        // The first menu id leads to sharing, the second to the import picker; any other item sets
        // handled to false.
        if (itemId == 2131296349) {
            ArrayList rules = activity.rules;
            if (rules.isEmpty()) {
                Toast.makeText(activity, R.string.statement_rules_share_none, Toast.LENGTH_LONG).show();
            } else if (activity.selectedIndex >= 0
                    && !activity.editedRule().matchesTemplate((TransactionTemplate) rules.get(activity.selectedIndex))) {
                HostedDialogFragment.showDialog(activity, "dlg_shareUnsaved", new Bundle());
            } else {
                activity.shareRules();
            }
        } else if (item.getItemId() == 2131296348) {
            activity.importLauncher.N(new String[]{"*/*"});
        } else {
            handled = false;
        }
        return handled;
    }
}
