package progress;

/** Hears the end of a progress bar's indicator animation. */
public final class ProgressEndListener {
    public final AnimatedProgressBar progressBar;

    public ProgressEndListener(AnimatedProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
