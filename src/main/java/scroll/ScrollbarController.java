package scroll;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView's fast scroller with its fade: showHideAnimator runs the fade, animationState is
 * 0 idle, 1 fading in, 2 shown, 3 fading out; hostView is redrawn as it changes.
 */
public class ScrollbarController extends support.FastScrollBar {
    public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0f, 1f);
    public final View hostView;
    public int animationState;

    public ScrollbarController(RecyclerView recyclerView, int minimumRange) {
        super(recyclerView, minimumRange);
        hostView = recyclerView;
    }
}
