package app.ui.callbacks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.db.tasks.FileStorage;
import app.db.tasks.ValueListener;
import app.export.EncodingDetector;
import app.export.ExportJob;
import app.http.CloudClient;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.ScheduledActivity;

import I3.AppSettings;
import I3.DateFormats;

import statement.Statements;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Scheduled bookings screen: kind 0 handles the toolbar menu (filter, chart), kind 1 the pull to
 * refresh, kind 2 receives the loaded scheduled bookings.
 */
public final class ScheduledActionListener implements Toolbar.OnMenuItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, ValueListener {
    public final int kind;
    public final ScheduledActivity activity;

    public ScheduledActionListener(ScheduledActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_scheduled_chart) {
            activity.startActivity(new android.content.Intent(activity, de.obrevik.ausgaben.ui.ScheduledChartActivity.class));
            return true;
        }
        if (item.getItemId() != R.id.action_filter) return false;
        ScheduledActivity a = activity;
        boolean[] checked = {a.showIncome, a.showExpense, a.showTransfer};
        ThemedDialogBuilder builder = new ThemedDialogBuilder(a, 0);
        builder.setTitle(R.string.filter_title);
        f.f_2 params = (f.f_2) builder.source;
        params.q = new String[]{a.getString(R.string.alias_type_income), a.getString(R.string.alias_type_expense),
                a.getString(R.string.alias_type_transfer)};
        params.u = checked;
        params.v = true;
        params.y = (dialog, which, isChecked) -> checked[which] = isChecked;
        // Account, text and date range, which rebuildList honours besides the types.
        View fields = LayoutInflater.from(a).inflate(R.layout.dialog_scheduled_filter, null, false);
        EditText account = fields.findViewById(R.id.sched_filter_account);
        EditText search = fields.findViewById(R.id.sched_filter_search);
        EditText from = fields.findViewById(R.id.sched_filter_from);
        EditText to = fields.findViewById(R.id.sched_filter_to);
        SimpleDateFormat day = new SimpleDateFormat(DateFormats.DATE_PATTERN, DateFormats.LOCALE);
        account.setText(a.filterAccount);
        search.setText(a.searchQuery);
        from.setText(a.minDate == null ? "" : day.format(new Date(a.minDate)));
        to.setText(a.maxDate == null ? "" : day.format(new Date(a.maxDate)));
        params.t = ThemedDialogBuilder.wrapInScrollView(fields);
        builder.setPositiveButton(R.string.filter_apply, (dialog, which) -> {
            a.showIncome = checked[0];
            a.showExpense = checked[1];
            a.showTransfer = checked[2];
            a.filterAccount = account.getText().toString().trim();
            a.searchQuery = search.getText().toString().trim();
            a.minDate = dayOf(day, from);
            a.maxDate = dayOf(day, to) == null ? null : MonthRangeSliderBinder.endOfDay(dayOf(day, to));
            a.rebuildList();
        });
        builder.setNegativeButton(R.string.filter_reset, new DialogClickListener2(7, a));
        builder.show();
        return true;
    }

    /** The start of the day typed into the field, or null for an empty or unreadable field. */
    private static Long dayOf(SimpleDateFormat format, EditText field) {
        try {
            String text = field.getText().toString().trim();
            return text.isEmpty() ? null : format.parse(text).getTime();
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /**
     * With the profile's KMyMoney file on its server, the pull reads that file's schedules in place
     * of the stored ones, as the main screen's pull imports the file, and then lists them; without
     * one it lists the stored ones again.
     */
    @Override
    public void onRefresh() {
        ScheduledActivity a = activity;
        AppSettings settings = a.prefs;
        if (!settings.isExportEnabled() || !settings.canImport() || settings.getKmyPath().isEmpty()) {
            a.loadEntries();
            return;
        }
        a.swipeRefresh.setRefreshing(false);
        if (ExportJob.blockIfImporting(a)) return;
        a.loadingState.startLoading(a.getString(R.string.import_running_banner));
        Context app = a.getApplicationContext();
        new Thread(() -> {
            String failure = null;
            try {
                String path = settings.getKmyPath();
                byte[] file = CloudClient.create(settings).readFile(Statements.folderOf(path), Statements.fileOf(path), null);
                // Written on the list's executor, so the reload below reads the new schedules.
                new FileStorage(new EncodingDetector(file, app, null), app).storeSchedules(a.loader);
            } catch (Exception e) {
                failure = a.getString(R.string.import_failed, e.getMessage() == null ? e.toString() : e.getMessage());
            }
            String message = failure;
            a.runOnUiThread(() -> {
                a.loadingState.finish();
                if (message != null) Toast.makeText(a, message, Toast.LENGTH_LONG).show();
                a.loadEntries();
            });
        }).start();
    }

    @Override
    public void accept(Object value) {
        ScheduledActivity a = activity;
        if (a.isFinishing() || a.isDestroyed()) return;
        // The scheduled bookings and, by kmy_id, the due dates their advances moved them to.
        Object[] loaded = (Object[]) value;
        a.entries = loaded == null ? new ArrayList<>() : (List) loaded[0];
        a.amountOverrides = loaded == null ? new HashMap<>() : (HashMap<String, Long>) loaded[1];
        if (a.swipeRefresh != null) a.swipeRefresh.setRefreshing(false);
        a.rebuildList();
    }
}
