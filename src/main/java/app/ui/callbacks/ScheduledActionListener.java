package app.ui.callbacks;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.db.tasks.ValueListener;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.ScheduledActivity;

import java.util.ArrayList;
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
        builder.setPositiveButton(R.string.filter_apply, (dialog, which) -> {
            a.showIncome = checked[0];
            a.showExpense = checked[1];
            a.showTransfer = checked[2];
            a.rebuildList();
        });
        builder.setNegativeButton(R.string.filter_reset, (dialog, which) -> {
            a.showIncome = a.showExpense = a.showTransfer = true;
            a.filterAccount = "";
            a.searchQuery = "";
            a.minDate = null;
            a.maxDate = null;
            a.rebuildList();
        });
        builder.show();
        return true;
    }

    @Override
    public void onRefresh() {
        activity.loadEntries();
    }

    @Override
    public void accept(Object value) {
        ScheduledActivity a = activity;
        if (a.isFinishing() || a.isDestroyed()) return;
        a.entries = value == null ? new ArrayList<>() : (List) value;
        if (a.swipeRefresh != null) a.swipeRefresh.setRefreshing(false);
        a.rebuildList();
    }
}
