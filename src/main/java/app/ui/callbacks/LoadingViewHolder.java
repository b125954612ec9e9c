/*
 * Looks up an activity's loading overlay views and colours once, so callers can reuse them. The
 * shimmer view gets its two colours here only if the layout contains one.
 */
package app.ui.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import de.obrevik.ausgaben.ui.ShimmerView;

/** Holds the views of the loading overlay and its text colours. */
public final class LoadingViewHolder {
    public final View loadingContainer;
    public final ShimmerView shimmerView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final int colorStart;
    public final int colorEnd;
    /** Colours of a passed and a failed check step. */
    public final int okColor;
    public final int errorColor;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public LoadingViewHolder(android.app.Activity a) {
        this.loadingContainer = a.findViewById(de.obrevik.ausgaben.R.id.loadingContainer);
        this.shimmerView = (ShimmerView) a.findViewById(de.obrevik.ausgaben.R.id.shimmerView);
        this.titleText = (TextView) a.findViewById(de.obrevik.ausgaben.R.id.loadingText);
        this.subtitleText = (TextView) a.findViewById(de.obrevik.ausgaben.R.id.loadingSubText);
        this.colorStart = a.getColor(2131099740);
        this.colorEnd = a.getColor(2131099739);
        this.okColor = a.getColor(de.obrevik.ausgaben.R.color.income);
        this.errorColor = a.getColor(de.obrevik.ausgaben.R.color.expense);
        // findViewById returns null when the layout lacks the view. Only the shimmer view is
        // guarded here, and the other view fields may be null too.
        if (this.shimmerView != null) {
            this.shimmerView.setColors(a.getColor(2131099766), a.getColor(2131099767));
        }
    }

}
