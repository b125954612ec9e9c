package app.ui.callbacks;

import app.db.tasks.ResultItem;

/** Receives one result item on the main thread. */
public interface ResultConsumer {
    void accept(ResultItem item);
}
