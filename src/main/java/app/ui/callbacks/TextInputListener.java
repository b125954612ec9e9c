package app.ui.callbacks;

/**
 * Callback receiving entered text.
 */
public interface TextInputListener {
    void onTextEntered(String text);
}
