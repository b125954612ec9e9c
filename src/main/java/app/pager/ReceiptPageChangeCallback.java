package app.pager;

import androidx.viewpager2.widget.ViewPager2;

import de.obrevik.ausgaben.ui.ReceiptViewActivity;

/** Zeigt beim Blättern im Belegbetrachter die aktuelle Seite im Untertitel. */
public final class ReceiptPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final ReceiptViewActivity activity;

    public ReceiptPageChangeCallback(ReceiptViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateSubtitle(position);
    }
}
