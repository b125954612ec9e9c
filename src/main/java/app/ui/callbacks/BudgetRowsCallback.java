/*
 * Final step that renders budget rows. Given a map of bookings, it rebuilds the container with one
 * row per category that TagUtils.matchesAny accepts for the period, the future flag, the
 * activity's categoryFlags and the partial-match flag. Each row shows a title from
 * CallbackStep.buildTitle, a subtitle of category name and interval label, and a right-hand summed
 * amount coloured by sign, with a partial suffix when TagUtils.anyMismatch reports a mismatch.
 * When the list is null or no category qualifies, a single no-bookings text is shown instead.
 */
package app.ui.callbacks;

import android.widget.LinearLayout;
import android.widget.TextView;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BudgetActivity;

import R5.AmountFormatter;
import app.db.tasks.CallbackStep;
import app.db.tasks.ParseState;
import app.db.tasks.TagUtils;
import app.db.tasks.ValueListener;
import app.format.CurrencyInfo;
import app.format.IntervalLabels;
import app.util2.AppUtils;

import java.util.List;
import java.util.Map;

public final class BudgetRowsCallback implements ValueListener {
    public final BudgetActivity activity;
    public final LinearLayout container;
    public final List categories;
    public final String period;
    public final boolean includeFuture;
    public final boolean partialMatch;

    public BudgetRowsCallback(BudgetActivity activity, LinearLayout container, List categories, String period, boolean includeFuture, boolean partialMatch) {
        this.activity = activity;
        this.container = container;
        this.categories = categories;
        this.period = period;
        this.includeFuture = includeFuture;
        this.partialMatch = partialMatch;
    }

    @Override
    public final void accept(Object result) {
        BudgetActivity activity = this.activity;
        LinearLayout container = this.container;
        List categories = this.categories;
        String period = this.period;
        boolean includeFuture = this.includeFuture;
        boolean partialMatch = this.partialMatch;
        Map bookings = (Map) result;
        // Old rows are removed first, so each call replaces the list instead of appending to it.
        container.removeAllViews();
        boolean any = false;
        if (categories != null) {
            for (ParseState category : (List<ParseState>) categories) {
                if (!TagUtils.matchesAny(category, bookings, period, includeFuture, activity.categoryFlags, partialMatch)) continue;
                // The signed length passed depends on isCompressed: the length as stored when
                // compressed, negated otherwise; e.g. length 500 passes 500 or -500.
                long sum = TagUtils.sumAmounts(category, bookings, period, includeFuture, category.isCompressed ? category.length : -category.length, activity.categoryFlags, partialMatch);
                boolean mixed = TagUtils.anyMismatch(category, bookings, period, includeFuture, activity.categoryFlags, partialMatch);
                List list = (List) bookings.get(category.offset);
                // grouped is true only when the bookings map holds two or more entries under the
                // category's offset key; a missing key or a single entry gives false.
                boolean grouped = list != null && list.size() >= 2;
                LinearLayout row = new LinearLayout(activity);
                row.setOrientation(0);
                row.setGravity(16);
                row.setPadding(0, AppUtils.dpToPx(activity, 6), 0, AppUtils.dpToPx(activity, 6));
                LinearLayout texts = new LinearLayout(activity);
                texts.setOrientation(1);
                TextView title = new TextView(activity);
                title.setText(CallbackStep.buildTitle(activity, category, grouped));
                texts.addView(title);
                TextView subtitle = new TextView(activity);
                activity.getResources().getConfiguration().getLocales().get(0);
                subtitle.setText(category.name + " \u00b7 " + IntervalLabels.label(category.interval));
                subtitle.setTextSize(12.0F);
                subtitle.setTextColor(-6381922);
                texts.addView(subtitle);
                // Width 0 with weight 1 lets the text column take whatever space the amount view
                // leaves.
                row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0F));
                TextView amount = new TextView(activity);
                String symbol = CurrencyInfo.symbol;
                String suffix = mixed ? " " + activity.getString(R.string.booking_row_partial_suffix) : "";
                amount.setText(AmountFormatter.formatCurrency(symbol, sum) + suffix);
                // A sum of zero counts as non-negative and gets the same colour as positive sums.
                amount.setTextColor(activity.getColor(sum >= 0L ? 2131099769 : 2131099753));
                amount.setGravity(8388613);
                row.addView(amount);
                container.addView(row);
                any = true;
            }
        }
        // any stays false when categories is null or no category matched, which is the only case
        // that shows the empty message.
        if (!any) {
            TextView empty = new TextView(activity);
            empty.setText(R.string.category_chart_no_bookings);
            empty.setTextColor(-6381922);
            container.addView(empty);
        }
    }
}
