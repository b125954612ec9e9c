package geo;

/** An action to run, such as a pending job handed to the callback. */
public interface ActionCallback {
    void runAction();
}
