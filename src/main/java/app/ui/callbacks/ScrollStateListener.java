/*
 * Scroll listener with two modes chosen by kind. Kind 0 shows a FloatingActionButton whenever the
 * list can still scroll up and hides it at the top. Other kinds recompute a FastScrollBar's need
 * flags, thumb positions and sizes, and state after each scroll.
 */
package app.ui.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ScrollStateListener extends support.ScrollListener {
    public final int kind;
    public final Object target;

    public ScrollStateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        switch (this.kind) {
            case 0: {
                // -1 asks about upward scrolling, so false means the list sits at its top.
                boolean canScrollVertically = view.canScrollVertically(-1);
                FloatingActionButton fab = (FloatingActionButton) this.target;
                if (canScrollVertically) {
                    fab.show();
                } else {
                    fab.hide();
                }
                return;
            }
            default: {
                int computeHorizontalScrollOffset = view.computeHorizontalScrollOffset();
                int computeVerticalScrollOffset = view.computeVerticalScrollOffset();
                support.FastScrollBar bar = (support.FastScrollBar) this.target;
                int computeVerticalScrollRange = bar.recyclerView.computeVerticalScrollRange();
                int verticalTrack = bar.viewHeight;
                int minVisible = bar.minimumRange;
                // A bar is needed only when the content is longer than the view and the view is at
                // least minimumRange tall. The same rule applies horizontally with the width.
                bar.needVertical = computeVerticalScrollRange - verticalTrack > 0 && verticalTrack >= minVisible;
                int computeHorizontalScrollRange = bar.recyclerView.computeHorizontalScrollRange();
                int horizontalTrack = bar.viewWidth;
                bar.needHorizontal = computeHorizontalScrollRange - horizontalTrack > 0 && horizontalTrack >= minVisible;
                boolean verticalScrollable = bar.needVertical;
                if (!verticalScrollable && !bar.needHorizontal) {
                    // When no bar is needed, the state is reset to 0, and setState is called only
                    // when the state differs.
                    if (bar.state != 0) bar.setState(0);
                } else {
                    // Recompute thumb position and size from the current scroll offset and range
                    if (verticalScrollable) {
                        float track = verticalTrack;
                        // Example: track 1000, offset 500 and range 4000 give a center of (500 +
                        // 500) * 1000 / 4000 = 250. The height is min(1000, 1000 * 1000 / 4000) =
                        // 250, and the min caps the thumb at the track length.
                        bar.verticalThumbCenter = (int) ((track / 2.0F + computeVerticalScrollOffset) * track / computeVerticalScrollRange);
                        bar.verticalThumbHeight = Math.min(verticalTrack, verticalTrack * verticalTrack / computeVerticalScrollRange);
                    }
                    if (bar.needHorizontal) {
                        float track = horizontalTrack;
                        bar.horizontalThumbCenter = (int) ((track / 2.0F + computeHorizontalScrollOffset) * track / computeHorizontalScrollRange);
                        bar.horizontalThumbWidth = Math.min(horizontalTrack, horizontalTrack * horizontalTrack / computeHorizontalScrollRange);
                    }
                    int state = bar.state;
                    // Only states 0 and 1 are moved to 1; any other state is left as it is.
                    if (state == 0 || state == 1) bar.setState(1);
                }
            }
        }
    }
}
