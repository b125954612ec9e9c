package progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A progress indicator that stays at least minShowTime ms once shown (at shownAt); completionTask
 * hides it, pendingRunnable is its queued show.
 */
public class AnimatedProgressBar extends ProgressBar {
    public final CompletionTask completionTask = new CompletionTask(this);
    public Runnable pendingRunnable;
    public long shownAt = -1;
    public int minShowTime;

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
