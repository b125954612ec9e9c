package app.ui.callbacks;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import app.task.DispatchTask;
import app.ui.PollTask;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.ShimmerView;

/**
 * Progress overlay made of a shimmer, a message label and a percentage label.
 * <p>
 * Usage:
 *   - {@link #start(String)} when work begins
 *   - {@link #updateProgress(String, int)} as work advances
 *   - {@link #finish()} when the work completes
 *   - {@link #hide()} to end a session
 */
public final class ProgressIndicator {

    public final View cloudView;
    public final ShimmerView shimmerView;
    public final TextView label;
    public final TextView percentLabel;

    public ProgressIndicator(View cloudView, ShimmerView shimmerView, TextView label,
                             TextView percentLabel) {
        progress.timestamp = -1L;
        this.cloudView = cloudView;
        this.shimmerView = shimmerView;
        this.label = label;
        this.percentLabel = percentLabel;
    }

    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Shared progress record; written under its own lock. */
    public final SyncStatus progress = new SyncStatus();

    public volatile String message  = "";

    /** Number of running sessions; nested callers share one display. */
    public int pendingCount = 0;

    /** True while the updater is scheduled. */
    public boolean posted = false;

    public String currentMessage = null;
    /** Last percentage written to the view, so text is updated only on change. */
    public int lastPercent = -1;

    public final PollTask updater = new PollTask(1, this);

    public final void updatePercent(int value) {
        if (value != lastPercent) {
            lastPercent = value;
            if (percentLabel != null) {
                percentLabel.setText(percentLabel.getContext().getString(R.string.percent_value, value));
            }
        }

        String msg = message;
        if (!msg.equals(currentMessage)) {
            currentMessage = msg;
            if (label != null) label.setText(msg);
        }
    }

    /** Starts (or joins) a session displaying {@code msg}. */
    public final void start(String msg) {
        pendingCount++;

        synchronized (progress) {
            progress.total = 0;
            progress.count = 0;
            progress.done = false;
            progress.timestamp = -1;
        }
        lastPercent = -1;
        currentMessage = null;
        message = msg == null ? "" : msg;

        if (cloudView != null) {
            cloudView.setVisibility(View.VISIBLE);
            cloudView.setKeepScreenOn(true);
        }
        if (shimmerView != null) shimmerView.startAnimation();

        if (!posted) {
            posted = true;
            handler.post(updater);
        }
    }

    public final void finish() {
        if (cloudView != null) {
            message = cloudView.getContext().getString(R.string.import_stage_done);
        }

        synchronized (progress) {
            progress.done = true;
            progress.total = 100;
        }
        updatePercent(100);

        handler.postDelayed(new DispatchTask(14, this), 600);
    }

    /** Ends one session; the view is hidden when the last pending session ends. */
    public final void hide() {
        pendingCount = Math.max(0, pendingCount - 1);
        if (pendingCount > 0) return;

        posted = false;
        handler.removeCallbacks(updater);

        if (shimmerView != null) {
            ValueAnimator animator = shimmerView.animator;
            if (animator != null) {
                animator.cancel();
                shimmerView.animator = null;
            }
        }
        if (cloudView != null) {
            cloudView.setKeepScreenOn(false);
            cloudView.setVisibility(View.GONE);
        }
    }

    public final void updateProgress(String msg, int percent) {
        if (msg != null) message = msg;

        SyncStatus p = progress;
        SystemClock.uptimeMillis();
        synchronized (p) {
            int next = Math.max(0, Math.min(99, percent));
            if (next > p.count) {
                p.count = next;
                p.timestamp = -1;
            }
            // Lower values are ignored; progress only moves forward.
        }
    }

    public final void startLoading(String msg) {
        applyColors(R.color.shimmer_word_loading, R.color.shimmer_word_loading_end, R.color.text_secondary);
        start(msg);
    }

    public final void applyColors(int startColor, int endColor, int textColor) {
        if (cloudView == null) return;

        Context ctx = cloudView.getContext();
        if (shimmerView != null) {
            shimmerView.setColors(ctx.getColor(startColor), ctx.getColor(endColor));
        }
        if (label != null) label.setTextColor(ctx.getColor(textColor));
        if (percentLabel != null) percentLabel.setTextColor(ctx.getColor(textColor));
    }
}
