/*
 * Serves SecurityHistoryActivity in two roles. As a ValueListener, it receives either the chosen
 * depot (kind 0) or the loaded transaction list (any other kind). As a menu handler, it builds the
 * filter dialog. The dialog pre-checks its boxes from the activity's typeFilter, bounds the date
 * slider by the earliest and latest transaction dates, and passes the widgets to
 * ActionDialogListener action 2. That listener writes the chosen filter back and refreshes the
 * list.
 */
package app.ui.callbacks;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.slider.RangeSlider;

import app.db.tasks.DepotData;
import app.db.tasks.Transaction;
import app.db.tasks.ValueListener;
import app.util3.AppUtils;
import app.widget.FileSelectListener;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.SecurityHistoryActivity;

import java.util.List;

public final class FilterMenuListener implements ValueListener, FileSelectListener
{
    public final int kind;
    public final SecurityHistoryActivity activity;

    public FilterMenuListener(SecurityHistoryActivity a, int kind)
    {
        this.kind = kind;
        this.activity = a;
    }

    @Override
    public void accept(Object v)
    {
        switch (kind)
        {
            case 0: {

    DepotData picked = (DepotData) v;

                SecurityHistoryActivity createActivity = activity;
                createActivity.depot = picked;
                // fieldIndices is rebuilt for the new depot, and an index at or beyond its size
                // falls back to 0; for example, selectedIndex 3 with two indices becomes 0.
                createActivity.fieldIndices = AppUtils.listDepotFieldIndices(picked);
                if (createActivity.selectedIndex >= createActivity.fieldIndices.size())
                {
                    createActivity.selectedIndex = 0;
                }
                createActivity.refreshDepot();
                return;
            }
            default: {
        List<Transaction> list = (List<Transaction>) v;

                SecurityHistoryActivity loadActivity = activity;
                // The list is replaced wholesale and redrawn, while typeFilter and the date bounds
                // stay as they were.
                loadActivity.transactions = list;
                loadActivity.refreshList();
                return;
            }
        }
    }

    // Filterdialog fuer Buchungsart und Zeitraum anzeigen

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
    SecurityHistoryActivity filterActivity = activity;
        // Other menu items are not consumed; with no transactions the click is consumed without a
        // dialog, because there would be no dates to bound the slider.
        if (item.getItemId() != R.id.menu_filter) return false;
        if (filterActivity.transactions.isEmpty()) return true;
        View content =
                LayoutInflater.from(filterActivity).inflate(
                        R.layout.dialog_security_filter, null, false);
        MaterialCheckBox buyFilter = content.findViewById(R.id.filter_buy);
        MaterialCheckBox sellFilter = content.findViewById(R.id.filter_sell);
        MaterialCheckBox dividendFilter = content.findViewById(R.id.filter_dividend);
        // An empty typeFilter means unfiltered, so all three boxes start checked in that case.
        boolean allCharacteristic = filterActivity.typeFilter.isEmpty();
        buyFilter.setChecked(allCharacteristic
                || filterActivity.typeFilter.contains("buy"));
        sellFilter.setChecked(allCharacteristic
                || filterActivity.typeFilter.contains("sell"));
        dividendFilter.setChecked(allCharacteristic
                || filterActivity.typeFilter.contains("dividend"));
        // The sentinels start at the extremes so that the first transaction sets both bounds; the
        // list is non-empty here, so they never reach the binder unchanged.
        long earliestDate = Long.MAX_VALUE;
        long latestDate = Long.MIN_VALUE;
        for (Transaction b : (List<Transaction>) filterActivity.transactions)
        {
            earliestDate = Math.min(earliestDate, b.date);
            latestDate = Math.max(latestDate, b.date);
        }
        RangeSlider range = content.findViewById(R.id.filter_range_slider);
        EditText fromEdit = content.findViewById(R.id.filter_date_from_edit);
        EditText toEdit = content.findViewById(R.id.filter_date_to_edit);
        Long initialFrom = filterActivity.filterFrom;
        Long initialTo = filterActivity.filterTo;
        // The activity's previous filterFrom and filterTo seed the slider's initial selection
        // within the data range.
        MonthRangeSliderBinder rangeBinder =
                new MonthRangeSliderBinder(range, fromEdit, toEdit,
                        earliestDate, latestDate, initialFrom, initialTo);
        ThemedDialogBuilder builder = new ThemedDialogBuilder(filterActivity);
        builder.setMessageRes(R.string.action_filter);
        builder.customView = content;
        ((f.f_2) builder.source).t = content;
        // The neutral button uses DialogClickListener2 mode 8, and the positive button uses
        // ActionDialogListener flag 2, with the checkboxes and binder in its four object slots.
        builder.setNeutralAction(R.string.filter_reset,
                new DialogClickListener2(8, filterActivity));
        builder.setPositiveAction(android.R.string.ok,
                new ActionDialogListener(filterActivity,
                        buyFilter, sellFilter, dividendFilter, rangeBinder, 2));
        builder.show();
        return true;
    }
}
