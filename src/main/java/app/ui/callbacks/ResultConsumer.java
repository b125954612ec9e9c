package app.ui.callbacks;

/** Receives one result item on the main thread. */
public interface ResultConsumer {
    void accept(Object item);
}
