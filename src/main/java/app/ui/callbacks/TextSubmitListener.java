package app.ui.callbacks;

/**
 * Callback receiving submitted text.
 */
public interface TextSubmitListener {
        /**
         * Receives the raw text. PickerTextListener sanitizes it itself.
         */
        void onTextSubmitted(String text);
    }
