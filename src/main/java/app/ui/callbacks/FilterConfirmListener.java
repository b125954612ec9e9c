/*
 * Runs when the filter dialog is confirmed: it reads the search, category and account fields, the
 * date and amount range controls and the radius, writes them into the shared filter state and then
 * has the main screen recalculate its totals. Each range is stored as null when it covers the
 * whole available span, so a full range does not count as a filter. The category fields are shared
 * through one-element arrays, which keeps the last confirmed category text and its derived flags
 * across openings of the dialog.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import app.db.tasks.AccountProvider;
import app.util.AppUtils;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.MainActivity;
import geo.GeoUtils;

import java.util.List;

/**
 * Commits the values of the filter dialog fields into the filter state and
 * re-applies the filter in the main screen.
 */
public final class FilterConfirmListener implements DialogInterface.OnClickListener {

    public final TransferRecord filterState;

    public final TextInputEditText searchInput;

    public final MaterialAutoCompleteTextView categoryInput;

    /**
     * One-element array holding whether the last confirmed category counts as a main category
     * only.
     */
    public final boolean[] flags;

    public final List incomeNames;

    /**
     * One-element array holding true for an expense category, false for an income category, or
     * null when the text matches neither.
     */
    public final Boolean[] types;

    public final MaterialAutoCompleteTextView accountInput;

    public final PriceRangeBinder amountRange;

    public final MainNavigator holder;

    public final View view;

    public final MainActivity activity;

    /**
     * One-element array with the chosen radius in meters; zero or less means no location filter.
     */
    public final int[] radiusArr;

    public final MonthRangeSliderBinder dateRange;

    /**
     * Lower bound of the full date span: a picked range reaching down to it and up to endMillis is
     * stored as no date filter.
     */
    public final long startMillis;

    public final long endMillis;

    /**
     * One-element array with the category text last confirmed; the derived flag and type are only
     * recomputed when the text changes.
     */
    public final String[] texts;

    public final List expenseNames;

    public final List categories;

    public FilterConfirmListener(View view, TransferRecord filterState, TextInputEditText searchInput, MaterialAutoCompleteTextView categoryInput, String[] texts, boolean[] flags, List incomeNames, List expenseNames, Boolean[] types, MaterialAutoCompleteTextView accountInput, List categories, MainActivity activity, MonthRangeSliderBinder dateRange, long startMillis, long endMillis, PriceRangeBinder amountRange, int[] radiusArr, MainNavigator holder) {
        this.view = view;
        this.filterState = filterState;
        this.searchInput = searchInput;
        this.categoryInput = categoryInput;
        this.texts = texts;
        this.flags = flags;
        this.incomeNames = incomeNames;
        this.expenseNames = expenseNames;
        this.types = types;
        this.accountInput = accountInput;
        this.categories = categories;
        this.activity = activity;
        this.dateRange = dateRange;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.amountRange = amountRange;
        this.radiusArr = radiusArr;
        this.holder = holder;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        double[] dArrParseCoordinates;
        com.google.crypto.tink.shaded.protobuf.r0_2.J(this.view);
        this.filterState.payee = app.util2.AppUtils.getTextString(this.searchInput).trim();
        String strTrim = app.util2.AppUtils.getTextString(this.categoryInput).trim();
        // Comparing with the stored text skips the flag and type work when the category field was
        // not edited.
        if (!strTrim.equals(this.texts[0])) {
            this.texts[0] = strTrim;
            // The flag is true only when the text is not empty, has no ":" and matches a name in
            // either list, ignoring case; for example "Food" found in the expense names gives
            // true, while "Food:Lunch" always gives false.
            this.flags[0] = (strTrim.trim().isEmpty() || strTrim.contains(":") || (!MainActivity.containsIgnoreCase(strTrim.trim(), this.incomeNames) && !MainActivity.containsIgnoreCase(strTrim.trim(), this.expenseNames))) ? false : true;
            Boolean[] boolArr = this.types;
            Boolean bValueOf = null;
            if (!strTrim.trim().isEmpty()) {
                // The expense names are checked first, so a name found in both lists is treated as
                // an expense.
                if (MainActivity.containsIgnoreCase(strTrim.trim(), this.expenseNames)) {
                    bValueOf = true;
                } else if (MainActivity.containsIgnoreCase(strTrim.trim(), this.incomeNames)) {
                    bValueOf = false;
                }
            }
            boolArr[0] = bValueOf;
        }
        String strTrim2 = app.util2.AppUtils.getTextString(this.accountInput).trim();
        // An empty string means no account filter; it is used when there are no categories or when
        // the field holds the "all" label.
        this.filterState.notes = (this.categories.isEmpty() || strTrim2.equals(this.activity.getString(R.string.category_all))) ? "" : strTrim2;
        String str = this.texts[0];
        String str2 = "";
        if (str != null) {
            str2 = str.trim();
        }
        this.filterState.category = str2;
        this.filterState.categoryMainOnly = this.flags[0];
        // An empty category stores null as the type, whatever types[0] holds, so an old type is
        // not carried over.
        this.filterState.categoryIncome = str2.isEmpty() ? null : this.types[0];
        MonthRangeSliderBinder monthRangeSliderBinder = this.dateRange;
        if (monthRangeSliderBinder != null) {
            // Called before fromMillis and toMillis are read, so the bounds used include whatever
            // that call applies.
            monthRangeSliderBinder.applyFocusedField();
            long fromMillis = monthRangeSliderBinder.fromMillis;
            long toMillis = monthRangeSliderBinder.toMillis;
            // For example with a span of January to December, a pick of March to May keeps both
            // bounds, while a pick that starts at January or earlier and ends at December or later
            // clears both to null.
            if (fromMillis <= this.startMillis && toMillis >= this.endMillis) {
                this.filterState.dateFrom = null;
                this.filterState.dateTo = null;
            } else {
                this.filterState.dateFrom = fromMillis;
                this.filterState.dateTo = toMillis;
            }
        } else {
            this.filterState.dateFrom = null;
            this.filterState.dateTo = null;
        }
        PriceRangeBinder priceRangeBinder = this.amountRange;
        if (priceRangeBinder != null) {
            // As with the date range, this call comes before isFullRange and the bounds are read.
            priceRangeBinder.applyFocusedField();
            if (priceRangeBinder.isFullRange()) {
                this.filterState.amountFrom = null;
                this.filterState.amountTo = null;
            } else {
                this.filterState.amountFrom = Long.valueOf(priceRangeBinder.lowValue);
                this.filterState.amountTo = Long.valueOf(priceRangeBinder.highValue);
            }
        } else {
            this.filterState.amountFrom = null;
            this.filterState.amountTo = null;
        }
        this.filterState.radiusMeters = this.radiusArr[0];
        MainActivity mainActivity = this.holder.mainActivity;
        if (this.filterState.radiusMeters > 0) {
            AccountProvider accountProvider = mainActivity.locationHelper;
            // The coordinates come from the current label of the location helper, or from null
            // when there is no helper; they are only looked up when a radius is set.
            dArrParseCoordinates = GeoUtils.parseCoordinates(accountProvider != null ? accountProvider.currentLabel() : null);
        } else {
            dArrParseCoordinates = null;
        }
        this.filterState.pointLatLng = dArrParseCoordinates;
        // The radius stays in the filter state even without coordinates, and only a short toast
        // reports the missing position.
        if (this.filterState.radiusMeters > 0 && this.filterState.pointLatLng == null) {
            Toast.makeText(this.activity, R.string.filter_radius_no_fix, 0).show();
        }
        // Totals are recalculated from the new filter state before the active filter is checked,
        // so the check sees the new values.
        mainActivity.recalculateTotals();
        if (mainActivity.hasActiveFilter()) {
            // Falls back to the first row when no filtered row exists
            int index = 0;
            // Searches the summary rows for the one keyed "FILTERED" and selects its index.
            for (int i3 = 0; i3 < mainActivity.summaryRows.size(); i3++) {
                if ("FILTERED".equals(((SummaryRow) mainActivity.summaryRows.get(i3)).key)) {
                    index = i3;
                    break;
                }
            }
            mainActivity.summaryIndex = index;
            mainActivity.updateBalanceLabel();
            mainActivity.flashBackground();
        }
    }
}
