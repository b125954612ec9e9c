/*
 * Click listener for the place history screen: kind 0 finishes the activity, and every other kind
 * opens its entry dialog, passing null.
 */
package app.ui.callbacks;

import android.view.View;

import de.obrevik.ausgaben.ui.PlaceHistoryActivity;

public final class PlaceHistoryClickListener implements View.OnClickListener {
    public final int kind;
    public final PlaceHistoryActivity activity;

    public PlaceHistoryClickListener(PlaceHistoryActivity activity, int i) { this.kind = i; this.activity = activity; }

    public final void onClick(View view) {
        PlaceHistoryActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.finish();
                return;
            default:
                activity.showEntryDialog(null);
                return;
        }
    }
}
