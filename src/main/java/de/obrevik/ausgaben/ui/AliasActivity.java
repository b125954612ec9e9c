/*
 * Screen with a container and status text plus a button for a new entry; the toolbar's back
 * navigation and that button share AliasClickListener, told apart by mode 0 and 1. Each time the
 * screen resumes it queues a search-service task whose callback receives this activity.
 */
package de.obrevik.ausgaben.ui;

import app.db.tasks.TaskRunnable;
import app.db.tasks.TransactionRepository;
import app.export.ExportUiCallback;
import app.export.ExpenseHelper;
import app.ui.callbacks.AliasClickListener;
import app.ui.callbacks.ScaledFontActivity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import de.obrevik.ausgaben.R;

import java.util.concurrent.ExecutorService;

public class AliasActivity extends ScaledFontActivity {
    public static final int NO_ID = 0;
    public TransactionRepository helper;
    public LinearLayout aliasContainer;
    public TextView statusText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alias);
        // Created in onCreate because onResume reads its searchService.
        this.helper = new TransactionRepository(this);
        ((MaterialToolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new AliasClickListener(this, 0));
        this.aliasContainer = (LinearLayout) findViewById(R.id.aliasContainer);
        this.statusText = (TextView) findViewById(R.id.textAliasStatus);
        ((MaterialButton) findViewById(R.id.buttonNewAlias)).setOnClickListener(new AliasClickListener(this, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Callback mode 5 and task code 9 are passed through unchanged; the task goes to the
        // search service's executor rather than running here.
        ExportUiCallback callback = new ExportUiCallback(5, this);
        ExpenseHelper expenseHelper = this.helper.searchService;
        ((ExecutorService) expenseHelper.listener).execute(new TaskRunnable(expenseHelper, 9, callback));
    }
}
