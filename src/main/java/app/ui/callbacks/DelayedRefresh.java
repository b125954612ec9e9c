package app.ui.callbacks;

/** The refresh that a {@link app.export.DelayedTrigger} posts once the triggers have settled. */
public final class DelayedRefresh implements Runnable {
    public final Runnable refresh;

    public DelayedRefresh(Runnable refresh) {
        this.refresh = refresh;
    }

    @Override
    public void run() {
        refresh.run();
    }
}
