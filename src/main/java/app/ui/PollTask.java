package app.ui;

import app.ui.callbacks.ProgressIndicator;

/** Shows a progress overlay's current percentage, every 100 ms while its session runs. */
public final class PollTask implements Runnable {
    public final int kind;
    public final ProgressIndicator indicator;

    public PollTask(int kind, ProgressIndicator indicator) {
        this.kind = kind;
        this.indicator = indicator;
    }

    @Override
    public void run() {
        if (!indicator.posted) {
            return;
        }
        int percent;
        synchronized (indicator.progress) {
            percent = indicator.progress.count;
        }
        indicator.updatePercent(percent);
        indicator.handler.postDelayed(this, 100L);
    }
}
