/*
 * Shows and edits the entries recorded for one account and place pair taken from the intent.
 * onCreate normalises the two names, sets up the toolbar and buttons, and onResume reloads the
 * entries each time the screen returns to the foreground. loadEntries queries on the account
 * provider's executor and hands results to an ExportUiCallback, and showEntryDialog opens the add
 * or edit dialog whose buttons save or delete an entry.
 */
package de.obrevik.ausgaben.ui;

import app.export.ExportUiCallback;

import app.notify.ExecutorTask;

import I3.ChartColors;
import I3.DateFormats;

import app.ui.callbacks.ActionClickListener3;
import app.ui.callbacks.ActionDialogListener;
import app.ui.callbacks.ClickHandler;
import app.ui.callbacks.DeleteConfirmListener2;
import app.ui.callbacks.FabScrollListener;
import app.ui.callbacks.PlaceHistoryClickListener;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.ScrollToTopListener;
import app.ui.callbacks.ThemedDialogBuilder;

import R5.AmountFormatter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.obrevik.ausgaben.R;

import java.util.Calendar;

import app.db.tasks.AccountProvider;
import app.db.tasks.ChangeLogEntry;
import app.db.tasks.TransactionRepository;

/**
 * Shows the history of a single place.
 * Intent extras:
 * "account"  account name
 * "place" the place name
 */
public class PlaceHistoryActivity extends ScaledFontActivity {

    public static final int NO_FLAGS = 0;

    public TransactionRepository repository;
    public String accountName = "";
    public String placeName   = "";
    public String placeTitle  = ChartColors.DEFAULT;

    public TextView        emptyText;
    public LinearLayout    entryContainer;

    /**
     * The names are read into locals before the task is queued on the provider's executor, so the
     * task uses the values current at the time of the call.
     */
    public final void loadEntries() {
        TransactionRepository repo = repository;
        String account = accountName;
        String place = placeName;
        ExportUiCallback callback = new ExportUiCallback(11, this);
        AccountProvider provider = repo.accountProvider;
        ExecutorTask task = new ExecutorTask(provider, account, place, callback, 21);
        provider.executor.execute(task);
    }

    public final void showEntryDialog(ChangeLogEntry entry) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_place_edit, null, false);
        TextInputEditText dateField   = dialogView.findViewById(R.id.dateField);
        TextInputEditText amountField = dialogView.findViewById(R.id.amountField);
        TextInputEditText noteEdit  = dialogView.findViewById(R.id.noteField);

        // For a new entry the calendar stays at the current time and the fields start empty.
        Calendar calendar = Calendar.getInstance();
        if (entry != null) {
            calendar.setTimeInMillis(entry.createdAt);
            // amountCents is formatted for display by AmountFormatter, not shown raw.
            amountField.setText(AmountFormatter.formatAmount(entry.amountCents, false));
            noteEdit.setText(entry.note);
        }

        dateField.setText(DateFormats.format(calendar.getTimeInMillis()));
        // The same Calendar instance is passed to the date click handler and later to the save
        // listener.
        dateField.setOnClickListener(new ClickHandler(this, calendar, dateField));
        ((TextInputLayout) dialogView.findViewById(R.id.dateLayout)).setEndIconOnClickListener(new ActionClickListener3(15, dateField));

        CalcKeyboardView.attach(amountField, (LinearLayout) dialogView, true);
        ThemedDialogBuilder dialogBuilder = new ThemedDialogBuilder(this);
        dialogBuilder.setTitle(entry == null ? R.string.movement_add : R.string.movement_edit);
        ScrollView scrollView = (ScrollView) (dialogBuilder.customView = ThemedDialogBuilder.wrapInScrollView(dialogView));
        ((f.f_2) dialogBuilder.source).t = scrollView;
        dialogBuilder.setPositiveButton(R.string.save, new ActionDialogListener(this, amountField, noteEdit, entry, calendar, 0));
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        // Delete is offered only when editing an existing entry.
        if (entry != null) dialogBuilder.setNeutralButton(R.string.delete, new DeleteConfirmListener2(this, entry, 1));

        dialogBuilder.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_history);

        repository = new TransactionRepository(this);
        accountName = getIntent().getStringExtra("account");
        // A missing extra and "ohne Ort" both become an empty name, so the checks below only test
        // isEmpty.
        if (accountName == null || accountName.equals("ohne Ort")) accountName = "";
        placeName   = getIntent().getStringExtra("place");
        if (placeName == null || placeName.equals("ohne Ort"))     placeName   = "";
        // Derived after normalisation, so an absent account gives ChartColors.forAccount("").
        placeTitle  = ChartColors.forAccount(accountName);

        MaterialToolbar toolbar = findViewById(2131297275);
        toolbar.setNavigationOnClickListener(new PlaceHistoryClickListener(this, 0));
        // An empty place shows the no_place text, and the subtitle appears only when there is an
        // account.
        toolbar.setTitle(placeName.isEmpty() ? getString(R.string.no_place) : placeName);
        if (!accountName.isEmpty()) toolbar.setSubtitle(accountName);

        emptyText      = findViewById(R.id.emptyText);
        entryContainer = findViewById(R.id.entryContainer);

        FloatingActionButton addFab = findViewById(R.id.fabAdd);
        addFab.setOnClickListener(new PlaceHistoryClickListener(this, 1));

        ScrollView scrollView = findViewById(R.id.scrollView);
        FloatingActionButton scrollUpFab = findViewById(R.id.fabScrollUp);
        scrollUpFab.setOnClickListener(new ScrollToTopListener(scrollView, 1));
        scrollView.setOnScrollChangeListener(new FabScrollListener(scrollUpFab, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after the activity comes back from
        // another screen.
        loadEntries();
    }
}
