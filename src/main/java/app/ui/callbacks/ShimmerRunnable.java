/*
 * Shows or hides the loading placeholder of a LoadingViewHolder and is meant to be posted as a
 * Runnable. INDEX 0 shows the placeholder and starts the shimmer; any other value stops the
 * shimmer and hides it.
 */
package app.ui.callbacks;

import android.animation.ValueAnimator;
import android.view.View;

import de.obrevik.ausgaben.ui.ShimmerView;

public final class ShimmerRunnable implements Runnable {
    public final int INDEX;
    public final LoadingViewHolder shimmerHolder;

    public ShimmerRunnable(LoadingViewHolder shimmerHolder, int index) {
        this.INDEX = index;
        this.shimmerHolder = shimmerHolder;
    }

    @Override
    public final void run() {
        switch (this.INDEX) {
            case 0:
                LoadingViewHolder shimmerHolder = this.shimmerHolder;
                // Without a loading container nothing happens, not even the shimmer start. With
                // one, the title and subtitle are blanked before the container is made visible.
                View view = shimmerHolder.loadingContainer;
                if (view != null) {
                    shimmerHolder.titleText.setText("");
                    shimmerHolder.subtitleText.setText("");
                    view.setVisibility(View.VISIBLE);
                    ShimmerView shimmerView = shimmerHolder.shimmerView;
                    if (shimmerView != null) {
                        shimmerView.startAnimation();
                        return;
                    }
                    return;
                }
                return;
            default:
                LoadingViewHolder shimmerHolder2 = this.shimmerHolder;
                ShimmerView shimmerView2 = shimmerHolder2.shimmerView;
                if (shimmerView2 != null) {
                    // The animator is cancelled and its reference cleared. The container is hidden
                    // even when there is no ShimmerView.
                    ValueAnimator valueAnimator = shimmerView2.animator;
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                        shimmerView2.animator = null;
                    }
                }
                View view2 = shimmerHolder2.loadingContainer;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }
}
