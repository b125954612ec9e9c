/*
 * Toggles a category container between visible and gone and swaps the arrow glyph. The first time
 * the container opens empty, a query for the activity's current period is queued on the repository
 * executor, and CategoryListCallback fills the container later.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obrevik.ausgaben.ui.BudgetActivity;
import app.db.tasks.QueryTask2;
import app.db.tasks.TransactionRepository;

/**
 * Klappt eine Budget-Kategorieliste auf bzw. zu; beim ersten Aufklappen werden die Zeilen geladen.
 */
public final class ExpandToggleListener implements View.OnClickListener {

    public final BudgetActivity activity;
    public final LinearLayout container;
    public final String title;
    public final boolean withTotals;
    public final boolean withDetails;
    public final TextView arrowView;

    public ExpandToggleListener(BudgetActivity activity_, LinearLayout category,
            String title_, boolean withTotals_, boolean withDetails_, TextView textViewPm) {
        activity = activity_;
        container = category;
        title = title_;
        withTotals = withTotals_;
        withDetails = withDetails_;
        arrowView = textViewPm;
    }

    @Override
    public final void onClick(View v) {
        // True when this click opens the container, that is, when it is currently hidden.
        boolean expanded_ = container.getVisibility() != View.VISIBLE;

        // Rows load lazily. If a query returned no rows, the container is still empty, and the
        // next open queries again.
        if (expanded_ && container.getChildCount() == 0 ) {
            TransactionRepository repository = activity.repository;
            CategoryListCallback callback = new CategoryListCallback(activity, container, title,
                    withTotals, withDetails);
            repository.executor.execute(new QueryTask2(repository,
                    activity.periodStart, activity.periodEnd, callback, 1));
        }
        // Visibility changes at once, before the queued query has delivered any rows.
        container.setVisibility(expanded_ ? View.VISIBLE : View.GONE);
        arrowView.setText(expanded_ ? "▾" : "▸");
    }  // ExpandToggleListener.onClick
}
