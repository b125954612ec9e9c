package progress;

import android.view.View;

/** Hides a finished progress bar. */
public final class CompletionTask implements Runnable {
    public final AnimatedProgressBar bar;

    public CompletionTask(AnimatedProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.setVisibility(View.INVISIBLE);
    }
}
