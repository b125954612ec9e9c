package app.ui.callbacks;

import app.db.tasks.TaggedDelegate;

/**
 * Main-thread step of a file import: kind 1 follows a finished import (progress ends, data
 * reloads); kind 0 follows a read failure, whose message is already shown, and ends the progress.
 */
public final class ImportUiRunnable implements Runnable {
    public final TaggedDelegate delegate;
    public final int kind;

    public ImportUiRunnable(TaggedDelegate delegate, int kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            delegate.onStart();
        } else {
            ((FileImporter) delegate.target).progress.finish();
        }
    }
}
